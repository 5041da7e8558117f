/*
 * Describes the ad groups placed in a piece of content, where each AdGroup holds per-ad states,
 * URIs and durations and an AdPlaybackState holds an array of groups plus a count of groups
 * dropped from the front. Indices below removedAdGroupCount resolve to one shared
 * PLACEHOLDER_AD_GROUP. Higher indices resolve into adGroups, shifted down by that count.
 * Instances are built once through constructors and never modified, and equals and hashCode
 * compare every field, including array contents. toString renders each stored ad's state as a
 * single character with its duration.
 */
package app.ads;

import android.net.Uri;

import app.startup.DispatchHolder;
import app.util.Preconditions;
import app.util.Util;

import java.util.Arrays;

public final class AdPlaybackState {
    public static final AdGroup PLACEHOLDER_AD_GROUP;
    /**
     * Shared instance with no adsId and no groups, so its adGroupCount is 0 and getAdGroup throws
     * for every index.
     */
    public static final AdPlaybackState EMPTY = new AdPlaybackState(null, new AdGroup[0], 0L, -9223372036854775807L, 0);
    public final int adGroupCount;
    public final AdGroup[] adGroups;
    public final Object adsId;
    public final long contentDurationUs;
    public final int removedAdGroupCount;
    public final long adResumePositionUs;

    static {
        // The base group has adCount -1 and empty arrays, so every length below is 0 and
        // Math.max(0, 0) keeps the copies empty. Both fills then cover an empty range and write
        // nothing. The placeholder therefore differs from the base only in having adCount 0.
        AdGroup adGroup = new AdGroup(0L, -1, new int[0], new Uri[0], new long[0], 0L, false);
        int[] states = adGroup.states;
        int length = states.length;
        int max = Math.max(0, length);
        int[] copiedStates = Arrays.copyOf(states, max);
        Arrays.fill(copiedStates, length, max, 0);
        long[] durationsUs = adGroup.durationsUs;
        int durationsLength = durationsUs.length;
        int durationsMax = Math.max(0, durationsLength);
        long[] copiedDurationsUs = Arrays.copyOf(durationsUs, durationsMax);
        Arrays.fill(copiedDurationsUs, durationsLength, durationsMax, -9223372036854775807L);
        Uri[] uris = Arrays.copyOf(adGroup.uris, 0);
        PLACEHOLDER_AD_GROUP = new AdGroup(adGroup.timeUs, 0, copiedStates, uris, copiedDurationsUs, adGroup.contentResumePositionUs, adGroup.isServerSideInserted);
    }

    /**
     * The array is stored as given, not copied. Example: 3 stored groups and 2 removed give
     * adGroupCount 5.
     */
    public AdPlaybackState(final Object adsId, final AdGroup[] adGroups, final long adResumePositionUs, final long contentDurationUs, final int removedAdGroupCount) {
        this.adsId = adsId;
        this.adResumePositionUs = adResumePositionUs;
        this.contentDurationUs = contentDurationUs;
        this.adGroupCount = adGroups.length + removedAdGroupCount;
        this.adGroups = adGroups;
        this.removedAdGroupCount = removedAdGroupCount;
    }

    /**
     * With 2 removed groups, n = 0 or 1 returns the placeholder and n = 4 returns adGroups[2].
     * Negative n also returns the placeholder, and n at or above adGroupCount throws
     * ArrayIndexOutOfBoundsException.
     */
    public AdGroup getAdGroup(final int n) {
        if (n < this.removedAdGroupCount) {
            return AdPlaybackState.PLACEHOLDER_AD_GROUP;
        }
        return this.adGroups[n - this.removedAdGroupCount];
    }

    @Override
    public boolean equals(final Object o) {
        return this == o || (o != null && AdPlaybackState.class == o.getClass() && Util.areEqual(this.adsId, ((AdPlaybackState)o).adsId) && this.adGroupCount == ((AdPlaybackState)o).adGroupCount && this.adResumePositionUs == ((AdPlaybackState)o).adResumePositionUs && this.contentDurationUs == ((AdPlaybackState)o).contentDurationUs && this.removedAdGroupCount == ((AdPlaybackState)o).removedAdGroupCount && Arrays.equals(this.adGroups, ((AdPlaybackState)o).adGroups));
    }

    @Override
    public int hashCode() {
        final int adGroupCount = this.adGroupCount;
        final Object adsId = this.adsId;
        // Each long is cast to int and keeps only its low 32 bits. Fields that are equal under
        // equals still give equal hashes.
        return ((((adGroupCount * 31 + ((adsId == null) ? 0 : adsId.hashCode())) * 31 + (int)this.adResumePositionUs) * 31 + (int)this.contentDurationUs) * 31 + this.removedAdGroupCount) * 31 + Arrays.hashCode(this.adGroups);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdPlaybackState");
        sb.append("(adsId=");
        sb.append(this.adsId);
        sb.append(", adResumePositionUs=");
        sb.append(this.adResumePositionUs);
        sb.append(", adGroups=");
        sb.append("[");
        // Only the stored adGroups are printed, not the placeholder slots for removed groups.
        for (int i = 0; i < this.adGroups.length; ++i) {
            sb.append("adGroup(timeUs=");
            sb.append(this.adGroups[i].timeUs);
            sb.append(", ads=");
            sb.append("[");
            for (int j = 0; j < this.adGroups[i].states.length; ++j) {
                sb.append("ad(state=");
                final int state = this.adGroups[i].states[j];
                char stateChar = '?';
                // States 0 to 4 map to '_', 'R', 'S', 'P' and '!'. Any other value prints as '?'.
                switch (state) {
                    case 0: {
                        stateChar = '_';
                        break;
                    }
                    case 1: {
                        stateChar = 'R';
                        break;
                    }
                    case 2: {
                        stateChar = 'S';
                        break;
                    }
                    case 3: {
                        stateChar = 'P';
                        break;
                    }
                    case 4: {
                        stateChar = '!';
                        break;
                    }
                }
                sb.append(stateChar);
                sb.append(", durationUs=");
                // Reads durationsUs at each state index, so durationsUs must be at least as long
                // as states or this throws.
                sb.append(this.adGroups[i].durationsUs[j]);
                sb.append(')');
                if (j < this.adGroups[i].states.length - 1) {
                    sb.append(", ");
                }
            }
            sb.append("])");
            if (i < this.adGroups.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("])");
        return sb.toString();
    }

    public static final class AdGroup {
        public final long timeUs;
        public final int adCount;
        public final int[] states;
        public final Uri[] uris;
        public final long[] durationsUs;
        public final long contentResumePositionUs;
        public final boolean isServerSideInserted;

        public AdGroup(	long timeUs, final int adCount, final int[] states, final Uri[] uris, final long[] durationsUs, final long contentResumePositionUs, final boolean isServerSideInserted) {
            // Only states and uris are checked against each other. The length of durationsUs and
            // the value of adCount are not checked against them.
            Preconditions.checkArgument(states.length == uris.length);
            this.timeUs = timeUs;
            this.adCount = adCount;
            this.states = states;
            this.uris = uris;
            this.durationsUs = durationsUs;
            this.contentResumePositionUs = contentResumePositionUs;
            this.isServerSideInserted = isServerSideInserted;
        }

        /**
         * Scans forward from n + 1 and skips ads whose state is neither 0 nor 1. Example: states
         * [3, 2, 0] with n = -1 skips 0 and 1 and returns 2. A server-side inserted group always
         * returns n + 1. The result equals states.length when no later ad qualifies, so callers
         * must check it against that bound.
         */
        public int getNextAdIndexToPlay(final int n) {
            int nextIndex;
            for (nextIndex = n + 1; nextIndex < this.states.length && !this.isServerSideInserted && this.states[nextIndex] != 0 && this.states[nextIndex] != 1; ++nextIndex) {}
            return nextIndex;
        }

        @Override
        public boolean equals(final Object o) {
            return this == o || (o != null && AdGroup.class == o.getClass() && this.timeUs == ((AdGroup)o).timeUs && this.adCount == ((AdGroup)o).adCount && Arrays.equals(this.uris, ((AdGroup)o).uris) && Arrays.equals(this.states, ((AdGroup)o).states) && Arrays.equals(this.durationsUs, ((AdGroup)o).durationsUs) && this.contentResumePositionUs == ((AdGroup)o).contentResumePositionUs && this.isServerSideInserted == ((AdGroup)o).isServerSideInserted);
        }

        @Override
        public int hashCode() {
            final int adCount = this.adCount;
            final long timeUs = this.timeUs;
            return (((((((adCount * 31 + (int)(timeUs ^ timeUs >>> 32)) * 31 + Arrays.hashCode(this.uris)) * 31 + Arrays.hashCode(this.states)) * 31 + Arrays.hashCode(this.durationsUs)) * 31 + (int)(this.contentResumePositionUs ^ this.contentResumePositionUs >>> 32)) * 31 + (this.isServerSideInserted ? 1 : 0)));
        }

        static {
            // Reading this static field makes the JVM initialize DispatchHolder, if it has not
            // already, when AdGroup is initialized.
            DispatchHolder dispatchHolder = DispatchHolder.AD_GROUP_INSTANCE;
        }
    }
}
