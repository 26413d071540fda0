package model;

/**
 * What the update service answers about this build.
 */
public final class UpdateInfo {
    public final boolean hasUpdate;
    public final boolean forceUpdate;
    public final String latestVersion;
    public final String updateLevel;
    public final String downloadUrl;
    /**
     * The landing page, opened when downloadUrl is blank.
     */
    public final String defaultDownloadUrl;
    public final String changelog;

    public UpdateInfo(boolean hasUpdate, boolean forceUpdate, String latestVersion, String updateLevel, String downloadUrl, String defaultDownloadUrl, String changelog) {
        this.hasUpdate = hasUpdate;
        this.forceUpdate = forceUpdate;
        this.latestVersion = latestVersion;
        this.updateLevel = updateLevel;
        this.downloadUrl = downloadUrl;
        this.defaultDownloadUrl = defaultDownloadUrl;
        this.changelog = changelog;
    }
}
