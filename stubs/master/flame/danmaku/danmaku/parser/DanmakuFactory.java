/* Stand-in for DanmakuFlameMaster's danmaku factory (master.flame.danmaku.danmaku.parser), not the real library: every type gives a plain danmaku. */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku();
    }
}
