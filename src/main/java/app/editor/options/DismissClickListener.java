/*
 * One click listener class serves eight unrelated screens: each constructor overload stores its
 * target and a kind code, and onClick switches on that code to cast the target back and run the
 * matching action. The actions switch an editor option, dismiss either of two dialogs, forward a
 * subscribe click, re-check storage permission, open the app's system settings page, cancel an
 * activity, or hide the gallery album list. Kind and target are final, so one instance always
 * performs the same action.
 */
package app.editor.options;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.onboarding.OnboardingPageFragment;
import app.permission.StoragePermissionHelper;
import app.rate.PromoUnavailableDialog;
import app.rate.RateDialog;

import org.zenlanex.onboarding.interfaces.OnboardingPageListener;

import kotlin.jvm.internal.Intrinsics;

import gallery.ui.GalleryFragment;

import org.zenlanex.editor.view.EditorActivity;

public final class DismissClickListener implements View.OnClickListener {

    /**
     * Kind codes 0 to 7 come only from the constructors below; code 7 is handled by the default
     * branch.
     */
    public final int kind;
    public final Object target;

    public DismissClickListener(OnboardingPageFragment target) {
        this.kind = 3;
        this.target = target;
    }

    public DismissClickListener(Activity target) {
        this.kind = 5;
        this.target = target;
    }

    /**
     * The overload is chosen by the argument's static type: a reference typed FragmentActivity
     * gets kind 6, which cancels, while one typed only as Activity gets kind 5, which opens
     * settings.
     */
    public DismissClickListener(FragmentActivity target) {
        this.kind = 6;
        this.target = target;
    }

    public DismissClickListener(StoragePermissionHelper target) {
        this.kind = 4;
        this.target = target;
    }

    public DismissClickListener(GalleryFragment target) {
        this.kind = 7;
        this.target = target;
    }

    public DismissClickListener(EditorActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public DismissClickListener(PromoUnavailableDialog target) {
        this.kind = 1;
        this.target = target;
    }

    public DismissClickListener(RateDialog target) {
        this.kind = 2;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: // Editor
                EditorActivity editor = (EditorActivity) target;
                Intrinsics.checkNotNullParameter(editor, "this$0");
                Integer lastId = editor.selectedId;
                int id = view.getId();
                // Clicking the option that is already selected does nothing; for example, with
                // selectedId 5 a click on view 5 skips selectOption, while a null selectedId
                // always leads to a selection.
                if (lastId == null || lastId.intValue() != id) {
                    editor.selectOption(view.getId());
                }
                break;
            case 1: // Unavailable promo
                DialogFragment promoDialog = (PromoUnavailableDialog) target;
                Intrinsics.checkNotNullParameter(promoDialog, "this$0");
                promoDialog.dismiss();
                break;
            case 2: // Rate
                DialogFragment rateDialog = (RateDialog) target;
                Intrinsics.checkNotNullParameter(rateDialog, "this$0");
                rateDialog.dismiss();
                break;
            case 3: // Onboarding
                OnboardingPageFragment onboarding = (OnboardingPageFragment) target;
                OnboardingPageFragment.Companion companion = OnboardingPageFragment.Companion;
                Intrinsics.checkNotNullParameter(onboarding, "this$0");
                OnboardingPageListener listener = onboarding.listener;
                // With no listener, the click is ignored.
                if (listener != null) {
                    // The paywall id comes from the fragment's companion object, not from the
                    // clicked view.
                    listener.onSubscribeClick(companion.paywallId());
                }
                break;
            case 4: // Storage
                StoragePermissionHelper helper = (StoragePermissionHelper) target;
                Intrinsics.checkNotNullParameter(helper, "this$0");
                helper.checkStoragePermission();
                break;
            case 5: // App settings
                Activity activity = (Activity) target;
                Intrinsics.checkNotNullParameter(activity, "$ctx");
                // Opens the system details page for this app, addressed by a package URI built
                // from the activity's package name.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                break;
            case 6: // Cancel
                Activity context = (FragmentActivity) target;
                Intrinsics.checkNotNullParameter(context, "$ctx");
                // The canceled result is set before finish so that the caller receives it when
                // this activity closes.
                context.setResult(Activity.RESULT_CANCELED);
                context.finish();
                break;
            default: // Gallery
                GalleryFragment gallery = (GalleryFragment) target;
                Intrinsics.checkNotNullParameter(gallery, "this$0");
                ViewGroup albumsContainer = gallery.albumsContainer;
                if (albumsContainer != null) {
                    // GONE hides the albums container and also releases its layout space.
                    albumsContainer.setVisibility(View.GONE);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("albumsContainer");
                    throw null;
                }
                break;
        }
    }
}
