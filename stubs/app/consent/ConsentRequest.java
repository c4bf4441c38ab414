/*
 * Stand-in for the ad consent SDK's ConsentRequestParameters (com.google.android.ump): a request
 * with no parameters.
 */
package app.consent;

public class ConsentRequest {

    private ConsentRequest() {
    }

    public static class Builder {
        /**
         * Builds with no settings; the SDK's builder also takes under-age and debug settings.
         */
        public ConsentRequest build() {
            return new ConsentRequest();
        }
    }
}
