package com.zalrovik.sdklun;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int facebook_app_id = 2131558472;
        public static final int facebook_client_token = 2131558473;
        public static final int fb_login_protocol_scheme = 2131558477;
    }
}
