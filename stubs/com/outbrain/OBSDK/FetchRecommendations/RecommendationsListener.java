// Stand-in for the Outbrain SDK's listener of a recommendations request (the SDK is not served here).
package com.outbrain.OBSDK.FetchRecommendations;

import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;

public interface RecommendationsListener {
    void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response);

    void onOutbrainRecommendationsFailure(Exception exception);
}
