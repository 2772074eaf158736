// Stand-in for one Outbrain recommendation (the SDK is not served here): the members the app reads,
// under the names its RecommendationDescription gives them.
package com.outbrain.OBSDK.Entities;

public class OBRecommendation {
    private final String content;
    private final String sourceName;
    private final String thumbnailUrl;
    private final boolean paid;
    private final OBDisclosure disclosure;
    /** Where a click on the recommendation leads. */
    public final String url;

    public OBRecommendation(String content, String sourceName, String thumbnailUrl, String url, boolean paid, OBDisclosure disclosure) {
        this.url = url;
        this.content = content;
        this.sourceName = sourceName;
        this.thumbnailUrl = thumbnailUrl;
        this.paid = paid;
        this.disclosure = disclosure != null ? disclosure : new OBDisclosure(null, null);
    }

    public int getPosition() { return 0; }
    public boolean isVideo() { return false; }
    public boolean isPaid() { return paid; }
    public String getContent() { return content; }
    public String getAuthor() { return null; }
    public String getAdvertiserName() { return paid ? sourceName : null; }
    public String getPaidContentId() { return null; }
    public boolean isSameSource() { return !paid; }
    public String getSourceName() { return sourceName; }
    public String getCategoryName() { return null; }
    public boolean shouldDisplayDisclosureIcon() { return disclosure.getIconUrl() != null; }
    public OBDisclosure getDisclosure() { return disclosure; }
    public String getAudienceCampaignsLabel() { return null; }
    public OBThumbnail getThumbnail() { return new OBThumbnail(thumbnailUrl); }
}
