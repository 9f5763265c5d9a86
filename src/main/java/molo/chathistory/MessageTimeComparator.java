package molo.chathistory;

import java.util.Comparator;
import java.util.Date;

import molo.util.MoloUtils;

final class MessageTimeComparator implements Comparator
{

    final ChatMediaStorageActivity activity;

    public MessageTimeComparator(ChatMediaStorageActivity chatMediaStorageActivity)
    {
        activity = chatMediaStorageActivity;
        // The threshold is fixed when the comparator is built, from the formatted current time
        // times five.
        threshold = MoloUtils.formatTimestamp(new Date().getTime()) * 5L;
    }

    // Values above the threshold are divided by ten before comparing
    private long scaleTimestamp(long ts)
    {
        return ts <= threshold.longValue() ? ts : ts / 10L;
    }

    @Override
    public final int compare(Object o, Object o1)
    {
        Long ts1 = (Long)o;
        Long ts2 = (Long)o1;
        // Equal scaled values compare as 0; larger scaled values sort first,
        // giving newest first.
        return Long.valueOf(scaleTimestamp(ts2.longValue())).compareTo(Long.valueOf(scaleTimestamp(ts1.longValue())));
    }

    Long threshold;
}
