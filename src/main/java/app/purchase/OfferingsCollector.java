/*
 * Receives the loaded offerings and, for each requested identifier in list order, looks up the
 * matching offering and hands its available packages to the success callback. The callback is
 * therefore invoked once per identifier that is found, not once with a merged list. Unknown
 * identifiers and offerings without a package list are skipped without any signal.
 */
package app.purchase;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;

import app.function.Func1;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;

import kotlin.jvm.internal.Intrinsics;

public final class OfferingsCollector extends Lambda implements Func1 {
    public final List<String> identifiers;
    public final Function1<List<Package>, Unit> onSuccess;

    public OfferingsCollector(List<String> identifiers, Function1<? super List<Package>, Unit> onSuccess) {
        super(1);
        this.identifiers = identifiers;
        this.onSuccess = (Function1<List<Package>, Unit>) (Function1) onSuccess;
    }

    @Override
    public Object apply(Object obj) {
        List packages;
        Offering offering;
        Offerings offerings = (Offerings) obj;
        Intrinsics.checkNotNullParameter(offerings, "offerings");
        // Iterates over a fresh copy of the identifiers, so changes to the caller's list made
        // inside the callbacks do not disturb this loop.
        Iterator it = CollectionsKt.toMutableList(this.identifiers).iterator();
        while (it.hasNext()) {
            String identifier = (String) it.next();
            // A null identifier throws here and stops the remaining identifiers.
            Intrinsics.checkNotNullParameter(identifier, "identifier");
            offering = offerings.offeringsById.get(identifier);
            if (offering == null) {
                packages = null;
            } else {
                packages = offering.availablePackages;
            }
            if (packages != null) {
                this.onSuccess.invoke(packages);
            }
        }
        return Unit.INSTANCE;
    }
}
