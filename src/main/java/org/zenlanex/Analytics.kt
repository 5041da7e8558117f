/*
 * Holds string constants used as analytics event names, as parameter keys and as parameter values;
 * the object has no behaviour of its own.
 */
package org.zenlanex

object Analytics {

    const val SAVE_PHOTO_FAIL = "save_photo_fail"
    const val SAVE_PHOTO = "save_photo"

    const val SAVE_VIDEO_FAIL = "save_video_fail"
    const val SAVE_VIDEO = "save_video"

    const val EDITOR_PHOTO_OPEN = "editor_photo_open"
    const val EDITOR_VIDEO_OPEN = "editor_video_open"

    const val FRAMES_CATALOGUE_OPEN = "frames_catalogue_open"
    const val EDITOR_FRAMES_OPEN = "editor_frames_open"
    const val SAVE_FRAME = "save_frame"

    const val BUY_FAIL = "buy_fail"
    const val BUY_CANCEL = "buy_cancel"
    const val BUY_COMPLETE = "buy_complete"
    const val BUY_TAP = "buy_tap"
    /**
     * The event string sent is restore_finish, which differs from the constant's name.
     */
    const val RESTORE_PURCHASES = "restore_finish"

    const val ONBOARDING_SHOW = "onboarding_show"
    const val IMPORT_SUCCESS = "import_success"
    /**
     * From here on these are parameter keys rather than event names; PRODUCT_ID and PAYWALL_ID
     * share the same key string.
     */
    const val PRODUCT_ID = "id"
    const val SUBS_RESTORED = "is_restored"
    const val PAYWALL_SHOW = "paywall_show"
    const val PAYWALL_ID = "id"
    const val PAYWALL_SOURCE = "source"
    const val PAYWALL_ONBOARDING = "onboarding"

    /**
     * Values for the PAYWALL_SOURCE parameter; the onboarding value is the same string as
     * PAYWALL_ONBOARDING.
     */
    const val PAYWALL_SOURCE_ONBOARDING = "onboarding"
    const val PAYWALL_SOURCE_FRAMES = "frames"
    const val PAYWALL_SOURCE_PHOTO_FILTER = "photo_filter"
    const val PAYWALL_SOURCE_VIDEO_FILTER = "video_filter"

    const val RESTORE_SUBSCRIPTIONS_MESSAGE = "error_reason"

}
