/* Stand-in for DanmakuFlameMaster's cache for danmaku with spanned text (master.flame.danmaku.danmaku.model.android), not the real library: caches nothing. */
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
