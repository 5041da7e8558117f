/*
 * Hosts a paged onboarding flow that ends in a paywall and a purchase. When the view is created,
 * it asks the billing flow for three offers if the user has neither a photo nor a video
 * subscription, then shows page 0. Each page fragment calls back into onNextPage or
 * onSubscribeClick through the listener it is given. onNextPage animates the progress bar, picks a
 * layout and swaps in a new child page fragment, or it closes the screen on page 5 or when the
 * paywall can't be shown. The subscription field, set through setSkuDetails, is shared state: it
 * decides whether the paywall appears and is handed to each new page.
 */
package app.onboarding;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.EventTracker;
import org.zenlanex.subscriptions.entity.SubscriptionEntity;
import app.constants.StringKeys;
import app.editor.intensity.ProgressUpdateListener;
import app.function.Func0;
import app.function.Func1;
import org.zenlanex.onboarding.interfaces.OnboardingPageListener;
import app.paywall.PaywallNavigator;
import ui.SkuDetailsState;
import app.promo.NoOpAction;
import app.promo.SkuDetailsFunction;
import app.promo.SkuDetailsPresenter;
import app.purchase.BillingFlow;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.zenlanex.App;
import org.zenlanex.ProductIds;
import org.zenlanex.R;

public final class OnboardingFragment extends Fragment implements OnboardingPageListener, SkuDetailsState {
  /**
   * Page shown first, from onViewCreated.
   */
  public static final int INITIAL_PAGE = 0;

  public ProgressBar progressBar;
  public SkuDetailsPresenter presenter;
  /**
   * Offer shown on the paywall. It stays null until setSkuDetails runs, and while it is null the
   * paywall page is skipped and subscribe clicks are ignored.
   */
  public SubscriptionEntity subscription;

  public OnboardingFragment() {
    // Passing the layout id lets Fragment inflate the container view itself. The presenter is
    // created once per fragment instance, so it outlives each individual view.
    super(R.layout.f_onboarding);
    presenter = new SkuDetailsPresenter(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventTracker paywallPresenter = presenter;
    if (paywallPresenter != null) {
      // Because the presenter lives longer than the view, its view field is reset each time the
      // view goes away.
      paywallPresenter.view = null;
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    progressBar = view.findViewById(R.id.onboarding_progress_view);
    ProgressBar onboardingProgress = this.progressBar;
    if (onboardingProgress != null) {
      // Swallowing every touch keeps the bar display-only.
      onboardingProgress.setOnTouchListener(TouchConsumer.INSTANCE);
    }

    // Offers are requested only for users without either subscription. Subscribed users skip the
    // paywall anyway, in case 4 of onNextPage.
    if (!App.getInstance().isUserSubscribedToPhoto() && !App.getInstance().isUserSubscribedToVideo()) {
      SkuDetailsPresenter paywallPresenter = this.presenter;
      if (paywallPresenter != null) {
        ProductIds productIds = new ProductIds();
        // The three offering ids are fetched in one call, and the results go to a
        // SkuDetailsFunction that wraps the presenter.
        BillingFlow.INSTANCE.getOffers(CollectionsKt.listOf(new String[]{productIds.videoOfferingId(),
            productIds.filtersOfferingId(), productIds.filtersAndVideosOfferingId()}),
          new SkuDetailsFunction(paywallPresenter), NoOpAction.INSTANCE);
      }
    }
    // Page 0 is shown even while offers are still loading, because the offer is only needed at
    // page 4.
    onNextPage(INITIAL_PAGE);
  }

  @Override
  public void onSubscribeClick(String paywallId) {
    SubscriptionEntity paywalledSubscription = this.subscription;
    // Without a loaded offer, the subscribe click does nothing.
    if (paywalledSubscription != null) {
      EventTracker paywallPresenter = this.presenter;
      if (paywallPresenter != null) {
        paywallPresenter.onPurchaseClicked(paywalledSubscription, paywallId);
      }
    }
  }

  @Override
  public void setSkuDetails(SubscriptionEntity subscription) {
    // Only pages built after this call receive the new offer in their arguments.
    this.subscription = subscription;
  }

  @Override
  public void onNextPage(int pageNumber) {
    // Page 4 is the paywall, page 5 closes the onboarding.
    switch (pageNumber) {
      case 4:
        boolean isUserPro = App.getInstance().isUserSubscribedToPhoto() || App.getInstance().isUserSubscribedToVideo();
        // The paywall is skipped, and the onboarding closes at once, when no offer has arrived or
        // the user already holds a photo or video subscription.
        if (subscription == null || isUserPro) {
          ((PaywallNavigator) requireActivity())
            .closeScreen(OnboardingFragment.class.getSimpleName());
          return;
        }
        // Otherwise page 4 continues to the normal page setup below.
        break;
      case 5:
        PaywallNavigator router = (PaywallNavigator) requireActivity();
        String tag = OnboardingFragment.class.getSimpleName();
        router.closeScreen(tag);
        return;
    }

    ProgressBar progressBar = this.progressBar;
    if (progressBar != null) {
      // Each page advances the bar by 20. For example, page 0 animates to 20 and page 4, the
      // paywall, to 100.
      ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(), (pageNumber + 1) * 20);
      animator.setDuration(200);
      animator.addUpdateListener(new ProgressUpdateListener(progressBar, 100));
      animator.start();
    }
    // Read once here so that the same value goes into the page arguments.
    SubscriptionEntity subscription = this.subscription;

    int layoutId;
    switch (pageNumber) {
      case 0:
        layoutId = R.layout.f_onboarding_page_0;
        break;
      case 1:
        layoutId = R.layout.f_onboarding_page_1;
        break;
      case 2:
        layoutId = R.layout.f_onboarding_page_2;
        break;
      case 3:
        layoutId = R.layout.f_onboarding_page_3;
        break;
      case 4:
        // The show event is logged before the layout is chosen, so an unsupported paywall value is
        // still logged and then throws.
        App.getInstance().logEvent(StringKeys.paywallShowEvent, MapsKt.mapOf(new kotlin.Pair[]{
          new kotlin.Pair<>("id", StringKeys.paywallIdPrefix + "_" + App.getInstance().onboardingPaywall),
          new kotlin.Pair<>("source", StringKeys.onboardingSource)}));
        // onboardingPaywall values "1" to "3" map to paywall layouts 0 to 2. For example, "2"
        // selects f_onboarding_paywall_1.
        switch (App.getInstance().onboardingPaywall) {
          case "1":
            layoutId = R.layout.f_onboarding_paywall_0;
            break;
          case "2":
            layoutId = R.layout.f_onboarding_paywall_1;
            break;
          case "3":
            layoutId = R.layout.f_onboarding_paywall_2;
            break;
          default: {
            String message =
              "Пэйвол с номером " + App.getInstance().onboardingPaywall + " не тестируется";
            throw new IllegalArgumentException(message);
          }
        }
        break;
      default:
        // Page numbers outside 0 to 5 end here, after the progress animation has already started.
        throw new IllegalArgumentException("Нет такой страницы");
    }
    OnboardingPageFragment page = new OnboardingPageFragment(layoutId);
    Bundle arguments = new Bundle();
    arguments.putInt("ARG_PAGE_NUMBER", pageNumber);
    arguments.putParcelable("SUBSCRIPTION_ENTITY", subscription);
    page.setArguments(arguments);
    // The page reports next-page and subscribe events back to this fragment.
    page.listener = this;
    FragmentManager pageFragmentManager = getChildFragmentManager();
    FragmentTransaction pageFragmentTransaction = pageFragmentManager.beginTransaction();
    if (pageNumber >= 0) {
      // The new page enters from the right while the old one leaves to the left.
      pageFragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
        R.anim.exit_to_left,
        R.anim.enter_from_left,
        R.anim.exit_to_right);
    }
    // replace removes the previous page from the container, so only one page is attached at a
    // time. The tag carries the page number.
    pageFragmentTransaction.replace(R.id.onboarding_page_container, page, "OnboardingPage_" + pageNumber);
    pageFragmentTransaction.commit();
  }

  /**
   * Both callbacks reset the presenter's in-progress flag, but only the success callback leaves
   * the onboarding.
   */
  @Override
  public void startPurchase(SubscriptionEntity entity, String paywallId) {
    // The entity must be non-null because its package is read directly.
    BillingFlow.INSTANCE.makePurchase(requireActivity(), entity.getPckg(), paywallId, StringKeys.onboardingSource, new OnSuccess(), new OnError());
  }

  /**
   * Success callback that takes no arguments, matching the Lambda arity of 0.
   */
  private final class OnSuccess extends Lambda implements Func0 {
    public OnSuccess() {
      super(0);
    }

    @Override
    public final Object call() {
      EventTracker paywallPresenter = OnboardingFragment.this.presenter;
      if (paywallPresenter != null) {
        paywallPresenter.purchaseInProgress = false;
      }
      // After the flag is reset, the onboarding closes under this fragment's class name, the same
      // tag that onNextPage uses.
      PaywallNavigator router = (PaywallNavigator) requireActivity();
      String tag = OnboardingFragment.class.getSimpleName();
      router.closeScreen(tag);
      return kotlin.Unit.INSTANCE;
    }
  }

  /**
   * Error callback of arity 1. Its argument is ignored and the paywall stays open.
   */
  private final class OnError extends Lambda implements Func1 {
    public OnError() {
      super(1);
    }

    @Override
    public final Object apply(Object o) {
      EventTracker paywallPresenter = OnboardingFragment.this.presenter;
      if (paywallPresenter != null) {
        paywallPresenter.purchaseInProgress = false;
      }
      return kotlin.Unit.INSTANCE;
    }
  }

}
