// Stands in for the configuration of the maker's privacy-policy screen library (not published):
// the title and the policy page addresses, read by PrivacyPolicyActivity.open.
package policy;

/**
 * Title and addresses of the privacy policy; the China address serves Chinese locales.
 */
public class PrivacyPolicyConfig {

    String title;
    String url;
    String chinaUrl;

    public PrivacyPolicyConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyPolicyConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyPolicyConfig setChinaUrl(String chinaUrl) {
        this.chinaUrl = chinaUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getChinaUrl() {
        return chinaUrl;
    }
}
