package dark.ormm.uptodown;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131034145;
        public static final int purple_200 = 2131034219;
        public static final int purple_500 = 2131034220;
        public static final int purple_700 = 2131034221;
        public static final int teal_200 = 2131034234;
        public static final int teal_700 = 2131034235;
        public static final int white = 2131034238;
    }

    public static final class id {
        private id() {
        }

        public static final int imgLogin = 2131230849;
        public static final int llBg = 2131230860;
        public static final int webView = 2131230949;
    }

    public static final class layout {
        private layout() {
        }

        public static final int main_activity = 2131427364;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131492864;
        public static final int ic_launcher_round = 2131492865;
        public static final int loading = 2131492866;
        public static final int login = 2131492867;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131558428;
        public static final int com_crashlytics_android_build_id = 2131558429;
        public static final int gcm_defaultSenderId = 2131558478;
        public static final int google_api_key = 2131558479;
        public static final int google_app_id = 2131558480;
        public static final int google_crash_reporting_api_key = 2131558481;
        public static final int google_storage_bucket = 2131558482;
        public static final int project_id = 2131558483;
    }

    public static final class xml {
        private xml() {
        }

        public static final int backup_rules = 2131755009;
        public static final int data_extraction_rules = 2131755010;
        public static final int network_security_config = 2131755012;
    }
}
