package app.ui;

import com.syvarel.easybarrier.parse.DataEvent;
import com.syvarel.easybarrier.utils.Cfg;

import app.livesync.DbEventRecord;
import app.session.SessionStore;
import app.settings.AppLog;
import app.sorting.ItemComparator;
import d9.p_2;
import v8.e_2;
import x8.g_2;

import java.util.List;
import java.util.Objects;

public final class CfgSyncJob extends g_2 implements p_2 {
    public final DbEventRecord event;
    public final SessionStore cfgStore;
    public final Cfg config;

    public CfgSyncJob(DbEventRecord dbEventRecord, SessionStore sessionStore, Cfg cfg, e_2 continuation) {
        super(continuation);
        this.event = dbEventRecord;
        this.cfgStore = sessionStore;
        this.config = cfg;
    }

    @Override
    public final Object j(Object obj) {
        f6.e_2.A(obj);
        DbEventRecord dbEventRecord = this.event;
        DataEvent dataEvent = dbEventRecord.dataEvent;
        DataEvent dataEvent2 = DataEvent.add;
        Cfg cfg = this.config;
        SessionStore sessionStore = this.cfgStore;
        if (dataEvent == dataEvent2 && sessionStore.indexOf(cfg.get_id()) == null) {
            ((List) sessionStore.items).add(cfg);
            List items = (List) sessionStore.items;
            if (items.size() > 1) {
                t8.k_2.z(items, new ItemComparator(9));
            }
            sessionStore.refresh();
        }
        if (dataEvent == DataEvent.delete) {
            Number index = sessionStore.indexOf(cfg.get_id());
            if (index != null) {
                int intValue = index.intValue();
                List items = (List) sessionStore.items;
                items.remove(intValue);
                AppLog.log("cfgItems after delete: size = " + items.size());
                sessionStore.refresh();
            }
        }
        if (dataEvent == DataEvent.update) {
            Number index2 = sessionStore.indexOf(cfg.get_id());
            if (index2 != null) {
                int intValue2 = index2.intValue();
                if (!Objects.equals(((List) sessionStore.items).get(intValue2), cfg)) {
                    ((List) sessionStore.items).set(intValue2, cfg);
                    sessionStore.refresh();
                }
            }
        }
        return s8.k_2.a;
    }

    @Override
    public final e_2 a(Object obj, e_2 continuation) {
        SessionStore sessionStore = this.cfgStore;
        Cfg cfg = this.config;
        return new CfgSyncJob(this.event, sessionStore, cfg, continuation);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((CfgSyncJob) a((l9.o_2) obj, (e_2) obj2)).j(s8.k_2.a);
    }
}
