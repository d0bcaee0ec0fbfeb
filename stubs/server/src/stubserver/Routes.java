package stubserver;

// Stand-in for the app's backend: the one dispatcher. A call is found by "<php file>:<Action>"
// (do_default_en.php shares do_v2.php's actions), else by the last path segment (upload.php,
// feedback.php, weather, WeChat), else it is a page, an image or a backup file (MiscApi.files).

import java.util.HashMap;
import java.util.Map;

final class Routes {

    interface H {
        Object call(StubServer.Req r);
    }

    static final Map<String, H> ACTIONS = new HashMap<>();
    static final Map<String, H> PATHS = new HashMap<>();

    static {
        AccountApi.register();
        CoinApi.register();
        ForumApi.register();
        SocialApi.register();
        MiscApi.register();
    }

    private Routes() {
    }

    static void action(String file, String action, H h) {
        ACTIONS.put(file + ":" + action, h);
        if ("do_v2.php".equals(file)) {
            ACTIONS.put("do_default_en.php:" + action, h);
        }
    }

    /** The same handler under action and action_en. */
    static void actionEn(String file, String action, H h) {
        action(file, action, h);
        action(file, action + "_en", h);
    }

    static void path(String lastSegment, H h) {
        PATHS.put(lastSegment, h);
    }

    static Object dispatch(StubServer.Req r) {
        String file = r.file();
        if (r.path.startsWith("/_stub/")) { // for tests and the start command, on this machine only
            if ("sms".equals(file)) {
                String code = r.store.smsCodes.get(r.param("mobile"));
                return StubServer.Raw.text(200, "text/plain; charset=utf-8", code == null ? "" : code);
            }
            if ("reset".equals(file)) {
                StubServer.reset();
            }
            if ("version".equals(file)) {
                StubServer.offerVersion(r.param("v"));
            }
            return StubServer.Raw.text(200, "text/plain; charset=utf-8", "ok");
        }
        H h = ACTIONS.get(file + ":" + r.param("Action"));
        if (h == null) {
            h = PATHS.get(file);
        }
        if (h != null) {
            return h.call(r);
        }
        if (file.endsWith(".php") && !r.param("Action").isEmpty()) {
            return null; // an action this stand-in does not know: 404
        }
        return MiscApi.files(r);
    }
}
