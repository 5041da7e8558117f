package app.purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import collections.CollectionUtilsKt;

import kotlin.Unit;

import app.function.Func1;

import kotlin.jvm.internal.Lambda;

import app.billing.Offering;
import app.billing.Offerings;
import app.billing.SkuDetails;

import kotlin.jvm.internal.Intrinsics;

public final class OfferingsCollector extends Lambda implements Func1 {
    public final List<String> identifiers;
    public final Func1<List<SkuDetails>, Unit> onSuccess;

    public OfferingsCollector(List<String> identifiers, Func1<? super List<SkuDetails>, Unit> onSuccess) {
        super(1);
        this.identifiers = identifiers;
        this.onSuccess = (Func1<List<SkuDetails>, Unit>) (Func1) onSuccess;
    }

    @Override
    public Object apply(Object obj) {
        List packages;
        Offering offering;
        Offerings offerings = (Offerings) obj;
        Intrinsics.checkNotNullParameter(offerings, "offerings");
        // Walks identifiers in the given order; onSuccess may run once per match or never.
        Iterator it = ((ArrayList) CollectionUtilsKt.toArrayList(this.identifiers)).iterator();
        while (it.hasNext()) {
            String identifier = (String) it.next();
            Intrinsics.checkNotNullParameter(identifier, "identifier");
            Intrinsics.checkNotNullParameter(identifier, "identifier");
            Map<String, Offering> map = offerings.offeringsById;
            offering = map.get(identifier);
            // Unknown identifiers and offerings without packages are skipped silently.
            if (offering == null) {
                packages = null;
            } else {
                packages = offering.availablePackages;
            }
            if (packages != null) {
                this.onSuccess.apply((List) packages);
            }
        }
        return Unit.INSTANCE;
    }
}
