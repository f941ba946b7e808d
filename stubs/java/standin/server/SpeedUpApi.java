package standin.server;

import java.util.Map;
import java.util.WeakHashMap;

import standin.server.CloudServer.Call;
import standin.server.CloudServer.Fail;
import standin.server.CloudServer.Xml;

/**
 * Speed-up (QoS) sessions of the family API. A speed-up pack is bought, like every purchase here
 * only by a test's own call ({@link #grantSpeedUp}); without one the line offers no speed-up and
 * a start is refused (FamilyApi's answers). With one, the ability check reports a nationwide pack,
 * startQos opens a session (a qosSn), heartbeatQos keeps it and stopQos ends it.
 */
public final class SpeedUpApi {
    private SpeedUpApi() {
    }

    /** Per server: the accounts with a pack, and the running session of each (0: none). */
    private static final Map<CloudServer, Map<String, Long>> SESSIONS = new WeakHashMap<>();

    static void register(CloudServer s) {
        s.route("/family/qos/checkQosAbility.action", c -> {
            if (!bought(c)) {
                FamilyApi.qosAbility(c);
                return;
            }
            Store.User u = c.user();
            if (c.l("familyId", 0) != 0) {
                FamilyApi.family(c); // familyId 0 (no family chosen yet, as at sign-in): the account's own line
            }
            Xml x = new Xml("qosListResponse").el("userId", u.id).el("isExistSpeedOrder", 1).el("saleProdOrderId", 0);
            x.el("isExistTryOrder", 0).el("orderedDialAccount", "").el("currentDialAccount", "").el("dialAreaType", 2);
            x.el("leftSpeedTryNum", 0).el("speedTryContractId", 0).el("dialOrderStatus", 1).el("dialAbilityStatus", 1);
            c.xml(x);
        });
        s.route("/family/qos/startQos.action", c -> {
            if (!bought(c) || !"QOS100".equals(c.p("prodCode"))) {
                throw new Fail(403, "FamilySpeedStartupError", "no speed-up bought");
            }
            long sn = c.store.newId();
            sessions(c).put(c.user().account, sn);
            Xml x = new Xml("qosListResponse").open("qosInfo");
            x.el("qosSn", sn).el("prodCode", "QOS100").el("totalMinutes", 600).el("usedMinutes", 0).el("restMinutes", 600);
            x.el("remainingTime", 36000).el("upQosRate", 50).el("downQosRate", 200).el("upRate", 20).el("downRate", 100);
            c.xml(x);
        });
        s.route("/family/qos/heartbeatQos.action", c -> {
            running(c);
            c.xml(new Xml("response"));
        });
        s.route("/family/qos/stopQos.action", c -> {
            running(c);
            sessions(c).put(c.user().account, 0L);
            c.xml(new Xml("response"));
        });
    }

    /** A test's own call: the account has bought a speed-up pack. */
    public static synchronized void grantSpeedUp(CloudServer server, String account) {
        SESSIONS.computeIfAbsent(server, k -> new java.util.HashMap<>()).put(account, 0L);
    }

    /** The running speed-up session of the account, 0 when none. */
    public static synchronized long runningSession(CloudServer server, String account) {
        Map<String, Long> m = SESSIONS.get(server);
        Long sn = m == null ? null : m.get(account);
        return sn == null ? 0 : sn;
    }

    private static synchronized Map<String, Long> sessions(Call c) {
        return SESSIONS.computeIfAbsent(c.server, k -> new java.util.HashMap<>());
    }

    private static synchronized boolean bought(Call c) {
        return sessions(c).containsKey(c.user().account);
    }

    private static synchronized void running(Call c) {
        Long sn = bought(c) ? sessions(c).get(c.user().account) : null;
        if (sn == null || sn == 0 || sn != c.l("qosSn", -1)) {
            throw new Fail(400, "FamilySpeedAlreadStop", "no speed-up running");
        }
    }
}
