package app.onboarding;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.analytics.EventTracker;
import app.billing.SubscriptionEntity;
import app.constants.StringKeys;
import app.editor.intensity.ProgressUpdateListener;
import app.function.Func0;
import app.function.Func1;
import app.paywall.OnboardingBinding;
import app.paywall.PaywallNavigator;
import app.paywall.VideoPlayerHost;
import app.promo.NoOpAction;
import app.promo.SkuDetailsFunction;
import app.promo.SkuDetailsPresenter;
import app.purchase.BillingFlow;
import kotlin.jvm.internal.Lambda;
import app.util.ListUtil;

import java.util.Objects;

import org.zenlanex.App;
import org.zenlanex.ProductIds;
import org.zenlanex.R;

import solver.StringUtils;

public final class OnboardingFragment extends Fragment implements OnboardingBinding, VideoPlayerHost {
  public static final int INITIAL_PAGE = 0;

  public ProgressBar progressBar;
  public SkuDetailsPresenter presenter;
  public SubscriptionEntity subscription;

  public OnboardingFragment() {
    d0 = R.layout.f_onboarding;
    presenter = new SkuDetailsPresenter(this);
  }

  /**
   * Clears the presenter's view reference so it no longer points at this fragment.
   */
  @Override
  public void Y() {
    N = true;
    EventTracker trackerPresenter = presenter;
    if (trackerPresenter != null) {
      trackerPresenter.view = null;
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    progressBar = view.findViewById(R.id.onboarding_progress_view);
    ProgressBar paywallProgress = this.progressBar;
    if (paywallProgress != null) {
      // Every touch is consumed, so the bar only moves through the page animation.
      paywallProgress.setOnTouchListener(TouchConsumer.INSTANCE);
    }

    // Offerings are fetched only for users with neither a subscription nor a purchase. Pro users
    // never load products.
    if (!App.getInstance().hasSubscription() && !App.getInstance().hasPurchase()) {
      SkuDetailsPresenter trackerPresenter = this.presenter;
      if (trackerPresenter != null) {
        ProductIds productIds = new ProductIds();
        BillingFlow.INSTANCE.fetchOfferings(ListUtil.listOf(new String[]{productIds.firstProductId(),
            productIds.secondProductId(), productIds.thirdProductId()}),
          new SkuDetailsFunction(trackerPresenter), NoOpAction.INSTANCE);
      }
    }
    showPage(INITIAL_PAGE);
  }

  @Override
  public void onPaywallSelected(String paywallId) {
    // Purchase clicks do nothing until setSubscription has delivered a product.
    SubscriptionEntity paywalledSubscription = this.subscription;
    if (paywalledSubscription != null) {
      EventTracker trackerPresenter = this.presenter;
      if (trackerPresenter != null) {
        trackerPresenter.onPurchaseClicked(paywalledSubscription, paywallId);
      }
    }
  }

  @Override
  public void setSubscription(SubscriptionEntity subscription) {
    this.subscription = subscription;
  }

  @Override
  public void showPage(int pageNumber) {
    // Page 4 is the paywall, page 5 closes the onboarding.
    switch (pageNumber) {
      case 4:
        boolean isUserPro = App.getInstance().hasSubscription() || App.getInstance().hasPurchase();
        // Without a loaded product, or for a pro user, the paywall is skipped and onboarding
        // closes.
        if (subscription == null || isUserPro) {
          ((PaywallNavigator) l0())
            .closeScreen(OnboardingFragment.class.getSimpleName());
          return;
        }
        break;
      case 5:
        PaywallNavigator router = (PaywallNavigator) l0();
        String tag = OnboardingFragment.class.getSimpleName();
        router.closeScreen(tag);
        return;
    }

    ProgressBar progressBar = this.progressBar;
    if (progressBar != null) {
      // Each page advances the bar by 25. For example, page 0 animates to 25 and page 3 animates
      // to 100.
      ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(), (pageNumber + 1) * 25);
      animator.setDuration(200);
      animator.addUpdateListener(new ProgressUpdateListener(progressBar, 100));
      animator.start();
    }
    // This stays null for pages 0–3 when no product has arrived yet. The page receives it as is.
    SubscriptionEntity subscription = this.subscription;

    int frgId;
    switch (pageNumber) {
      case 0:
        frgId = R.layout.f_onboarding_page_0;
        break;
      case 1:
        frgId = R.layout.f_onboarding_page_1;
        break;
      case 2:
        frgId = R.layout.f_onboarding_page_2;
        break;
      case 3:
        frgId = R.layout.f_onboarding_page_3;
        break;
      case 4:
        // The show event is logged before the layout is chosen. An unsupported paywall number is
        // therefore logged and then throws.
        App.getInstance().logEvent(StringKeys.paywallShowEvent, g9.p_2.S(new f9.d_2[]{
          new f9.d_2<>("id", StringKeys.paywallIdPrefix + "_" + App.getInstance().paywallNumber),
          new f9.d_2<>("source", StringKeys.onboardingSource)}));
        switch (App.getInstance().paywallNumber) {
          case "1":
            frgId = R.layout.f_onboarding_paywall_0;
            break;
          case "2":
            frgId = R.layout.f_onboarding_paywall_1;
            break;
          case "3":
            frgId = R.layout.f_onboarding_paywall_2;
            break;
          // Only paywall numbers "1" to "3" have layouts. Any other value is a hard failure.
          default: {
            String message = StringUtils.appendAll(
              android.support.v4.media.b_2.a("Пэйвол с номером "), App.getInstance().paywallNumber, " не тестируется");
            throw new IllegalArgumentException(message);
          }
        }
        break;
      default:
        // Numbers outside 0–5, including negatives, throw here.
        throw new IllegalArgumentException("Нет такой страницы");
    }
    OnboardingPageFragment page = new OnboardingPageFragment(frgId);
    Bundle arguments = new Bundle();
    arguments.putInt("ARG_PAGE_NUMBER", pageNumber);
    arguments.putParcelable("SUBSCRIPTION_ENTITY", subscription);
    page.r0(arguments);
    page.binding = this;
    androidx.fragment.app.o_2 pageFragmentManager = (androidx.fragment.app.o_2) y();
    Objects.requireNonNull(pageFragmentManager);
    androidx.fragment.app.b_2 pageFragmentTransaction = new androidx.fragment.app.b_2(pageFragmentManager);
    // Only pages 0–4 get this far, so the slide animations are always set.
    if (pageNumber >= 0) {
      pageFragmentTransaction.b = R.anim.enter_from_right;
      pageFragmentTransaction.c = R.anim.exit_to_left;
      pageFragmentTransaction.d = R.anim.enter_from_left;
      pageFragmentTransaction.e = R.anim.exit_to_right;
    }
    // The tag is "OnboardingPage_" plus the page number, for example "OnboardingPage_2".
    pageFragmentTransaction.e(R.id.onboarding_page_container, page, "OnboardingPage_" + pageNumber, 2);
    pageFragmentTransaction.c();
  }

  @Override
  public void startPurchase(SubscriptionEntity entity, String paywallId) {
    // The entity must be non-null because its skuDetails is read directly.
    BillingFlow.INSTANCE.purchase(l0(), entity.skuDetails, paywallId, StringKeys.onboardingSource, new OnSuccess(), new OnError());
  }

  /**
   * On a successful purchase, the in-progress flag is cleared and onboarding closes.
   */
  private final class OnSuccess extends Lambda implements Func0 {
    public OnSuccess() {
      super(0);
    }

    @Override
    public final Object call() {
      EventTracker trackerPresenter = OnboardingFragment.this.presenter;
      if (trackerPresenter != null) {
        trackerPresenter.purchaseInProgress = false;
      }
      PaywallNavigator router = (PaywallNavigator) l0();
      String tag = OnboardingFragment.class.getSimpleName();
      router.closeScreen(tag);
      return kotlin.Unit.INSTANCE;
    }
  }

  /**
   * On failure, only the in-progress flag is cleared. The user stays on the current page.
   */
  private final class OnError extends Lambda implements Func1 {
    public OnError() {
      super(1);
    }

    @Override
    public final Object apply(Object o) {
      EventTracker trackerPresenter = OnboardingFragment.this.presenter;
      if (trackerPresenter != null) {
        trackerPresenter.purchaseInProgress = false;
      }
      return kotlin.Unit.INSTANCE;
    }
  }

}
