/*
 * One comparator class whose selector a, fixed at construction, picks an ordering from cases 0 to
 * 11 plus a default. The orderings cover message times, natural order, subtitle language or order,
 * download request data or update time, history sort keys and constructor parameter counts.
 * ComparisonsKt.compareValues ranks null before any non-null value.
 */
package unnamed;

import android.os.Message;

import com.google.android.exoplayer2.util.Util;
import com.bribevex.base.api.model.SubtitleData;

import java.lang.reflect.Constructor;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SwitchingComparator implements Comparator {
    public final int a;

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.a) {
            case 0:
                return ComparisonsKt.compareValues(((Message) obj).getWhen(), ((Message) obj2).getWhen());
            case 1:
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 2:
                return ComparisonsKt.compareValues(((SubtitleData) obj).getLanguage(), ((SubtitleData) obj2).getLanguage());
            case 3:
                return ComparisonsKt.compareValues(((SubtitleData) obj).getLanguage(), ((SubtitleData) obj2).getLanguage());
            case 4:
                return ComparisonsKt.compareValues(((SubtitleItem) obj).order, ((SubtitleItem) obj2).order);
            case 5:
                // Compares the request data decoded as UTF-8 text; case 6 swaps the arguments to
                // reverse this order.
                return ComparisonsKt.compareValues(Util.fromUtf8Bytes(((DownloadItem) obj).download.request.data), Util.fromUtf8Bytes(((DownloadItem) obj2).download.request.data));
            case 6:
                return ComparisonsKt.compareValues(Util.fromUtf8Bytes(((DownloadItem) obj2).download.request.data), Util.fromUtf8Bytes(((DownloadItem) obj).download.request.data));
            case 7:
                // The arguments are swapped, so larger update times sort first; cases 9 and 10 do
                // the same, putting higher history sort keys first.
                return ComparisonsKt.compareValues(((DownloadItem) obj2).download.updateTimeMs, ((DownloadItem) obj).download.updateTimeMs);
            case 8:
                return ComparisonsKt.compareValues(((SubtitleItem) obj).order, ((SubtitleItem) obj2).order);
            case 9:
                return ComparisonsKt.compareValues(((HistoryItem) obj2).sortKey, ((HistoryItem) obj).sortKey);
            case 10:
                return ComparisonsKt.compareValues(((HistoryItem) obj2).sortKey, ((HistoryItem) obj).sortKey);
            case 11:
                return ((Comparable) obj).compareTo(obj2);
            default:
                // Swapped arguments put constructors with more parameters first: comparing a
                // three-parameter constructor with a one-parameter one gives compareValues(1, 3),
                // a negative result.
                return ComparisonsKt.compareValues(((Constructor) obj2).getParameterTypes().length, ((Constructor) obj).getParameterTypes().length);
        }
    }

    public SwitchingComparator(int i) {
        this.a = i;
    }
}
