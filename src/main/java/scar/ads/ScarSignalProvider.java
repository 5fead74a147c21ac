/*
 * Gets SCAR ad signals through Google Mobile Ads query info. getSignal builds a default AdRequest,
 * wraps the dispatch group, ad config and callback in a ScarSignalCallback keyed by placement id,
 * and starts QueryInfo.generate, which reports back asynchronously through that callback. A
 * request without a placement id is answered with an error and starts no query.
 */
package scar.ads;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.DispatchGroup;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import scar.signals.BaseSignalAdapter;
import scar.signals.SignalCallback;
import scar.signals.SignalConfig;
import scar.signals.SignalConfigWrapper;
import scar.signals.SignalProviderListener;

public class ScarSignalProvider extends BaseSignalAdapter implements SignalProviderListener {
    private SignalConfig adConfig;

    public ScarSignalProvider(SignalConfig adConfig) {
        this.adConfig = adConfig;
    }

    @Override
    public void getSignalWithoutPlacement(
            final Context context,
            final UnityAdFormat unityAdFormat,
            DispatchGroup signalCallback,
            final SignalCallback any) {
        // No query is made. The error goes straight to the dispatch group and callback through
        // reportSignalError.
        this.reportSignalError(
                "GMA v2000 - SCAR signal retrieval without a placementId not relevant",
                signalCallback, any);
    }

    @Override
    public void getSignal(
            final Context context,
            final String placementId,
            final UnityAdFormat unityAdFormat,
            final DispatchGroup signalCallback,
            final SignalCallback any) {
        // A plain AdRequest with no extras or targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        ScarSignalCallback scarSignalCallback = new ScarSignalCallback(placementId, new SignalConfigWrapper(signalCallback, adConfig, any));
        // Returns right away. The signal or failure arrives later on scarSignalCallback.
        QueryInfo.generate(context, toGmaFormat(unityAdFormat), adRequest, scarSignalCallback);
    }

    public AdFormat toGmaFormat(UnityAdFormat format) {
        // Any format other than INTERSTITIAL or REWARDED maps to BANNER. A null format throws
        // NullPointerException in the switch.
        switch (format) {
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
            case BANNER:
                return AdFormat.BANNER;
            default:
                return AdFormat.BANNER;
        }
    }
}
