package molo.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import molo.appr.OfflineService;
import molo.appr.R;

public final class EmoticonParser {
    public static final byte[] CODE_1 = new byte[]{(byte) 0x00, (byte) 0x01};

    public static final byte[] CODE_2 = new byte[]{(byte) 0x00, (byte) 0x02};

    public static final byte[] CODE_3 = new byte[]{(byte) 0x00, (byte) 0x03};
    public static final byte[] CODE_4 = new byte[]{(byte) 0x00, (byte) 0x04};
    public static final byte[] CODE_5 = new byte[]{(byte) 0x00, (byte) 0x05};
    public static final byte[] CODE_6 = new byte[]{(byte) 0x00, (byte) 0x06};
    public static final byte[] CODE_7 = new byte[]{(byte) 0x00, (byte) 0x07};
    public static final byte[] CODE_8 = new byte[]{(byte) 0x00, (byte) 0x08};

    public static int MODE_BACKGROUND = 0;
    public static int MODE_FOREGROUND = 1;

    /**
     * Parse plain text with emoticons to spannable.
     */
    public static Spannable parseEmoticons(Context ctx, String string) {
        // Drops everything up to and including the first tab. With no tab, indexOf gives -1, so
        // the whole string is kept.
        String content = string.substring(string.indexOf("\t") + 1, string.length());

        SpannableStringBuilder emoticons = new SpannableStringBuilder();

        // Flag 2 is Pattern.CASE_INSENSITIVE. A tag is a backquote followed by exactly five
        // digits. In "`123456", only "`12345" matches and the trailing "6" stays plain text.
        Pattern pattern = Pattern.compile("`[\\d]{5}", 2);
        Matcher matcher = pattern.matcher(content);
        int index = 0;
        int count = 0;
        int start = 0;
        int end = 0;
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            // Copies the plain text that lies between the previous tag and this one.
            if (start > index) {
                emoticons.append(content.substring(index, start));
            }

            // tags after the first 105 are dropped
            if (count < 105)
            {
                SpannableString ss = createEmoticonSpan(ctx, content.substring(start + 1, end));
                emoticons.append(ss);
            }

            count++;
            index = end;
        }

        // end is the end of the last match, or 0 when nothing matched, so the whole content is
        // appended in that case.
        emoticons.append(content.substring(end, content.length()));
        return emoticons;
    }

    /**
     * Counts the tags already in oldstring first, so the 105-tag cap applies across both strings
     * together.
     */
    public static Spannable parseEmoticonsWithOffset(Context ctx, String oldstring, String string) {

        int i = 0;
        Pattern pattern = Pattern.compile("`[\\d]{5}", 2);
        Matcher matcher = pattern.matcher(oldstring);
        while (matcher.find())
            i++;

        String content = string.substring(string.indexOf("\t") + 1, string.length());

        SpannableStringBuilder emoticons = new SpannableStringBuilder();

        int index = 0;
        int start = 0;
        int end = 0;

        matcher = pattern.matcher(content);
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            if (start > index) {
                emoticons.append(content.substring(index, start));
            }

            // tags after the first 105, counting those in oldstring, are dropped
            if (i < 105)
            {
                SpannableString ss = createEmoticonSpan(ctx, content.substring(start + 1, end));
                emoticons.append(ss);
            }

            index = end;
            i++;
        }

        emoticons.append(content.substring(end, content.length()));
        return emoticons;
    }

    /**
     * Same as parseEmoticons, but the text between tags also gets keyword highlighting in the
     * given colour and mode.
     */
    public static Spannable parseEmoticonsHighlight(Context ctx, String string, String highlightString, int mode, String color) {
        String content = string.substring(string.indexOf("\t") + 1, string.length());

        SpannableStringBuilder emoticons = new SpannableStringBuilder();

        Pattern pattern = Pattern.compile("`[\\d]{5}", 2);
        Matcher matcher = pattern.matcher(content);
        int index = 0;
        int count = 0;
        int start = 0;
        int end = 0;


        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            if (start > index) {
                emoticons.append(highlightKeywordColor(content.substring(index, start), highlightString, mode, color));
            }

            // tags after the first 105 are dropped
            if (count < 105)
            {
                SpannableString ss = createEmoticonSpan(ctx, content.substring(start + 1, end));
                emoticons.append(ss);
            }

            count++;
            index = end;
        }

        emoticons.append(highlightKeywordColor(content.substring(end, content.length()), highlightString, mode, color));
        return emoticons;
    }


    private static Spannable highlightKeyword(String content, String highlightString) {
        SpannableStringBuilder emoticons = new SpannableStringBuilder();
        // An empty keyword would match at every position, so the text is appended without spans.
        if (highlightString.equals("")) {
            emoticons.append(content);
        } else {
            // quote makes the keyword literal. The "+" merges back-to-back repeats into one span,
            // so "abab" with keyword "ab" gets a single highlight.
            Pattern pattern = Pattern.compile("(" + Pattern.quote(highlightString) + ")+", 2);
            Matcher matcher = pattern.matcher(content);
            int index = 0;
            int start = 0;

            int end = 0;
            while (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
                if (start > index) {
                    emoticons.append(content.substring(index, start));
                }

                SpannableString ss = new SpannableString(content.substring(start, end));
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
                // pick up the colour.
                ss.setSpan(new BackgroundColorSpan(Color.parseColor("#fd9650")), 0, end - start, 33);
                emoticons.append(ss);

                index = end;
            }

            emoticons.append(content.substring(index, content.length()));
        }
        return emoticons;
    }


    private static Spannable highlightKeywordColor(String content, String highlightString, int mode, String color) {
        SpannableStringBuilder emoticons = new SpannableStringBuilder();
        if (highlightString.equals("")) {
            emoticons.append(content);
        } else {
            Pattern pattern = Pattern.compile("(" + Pattern.quote(highlightString) + ")+", 2);
            Matcher matcher = pattern.matcher(content);
            int index = 0;
            int start = 0;

            int end = 0;
            while (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
                if (start > index) {
                    emoticons.append(content.substring(index, start));
                }

                SpannableString ss = new SpannableString(content.substring(start, end));

                // Any mode other than MODE_BACKGROUND gives a foreground colour. Color.parseColor
                // throws IllegalArgumentException for an unparsable colour string.
                if (mode == MODE_BACKGROUND)
                    ss.setSpan(new BackgroundColorSpan(Color.parseColor(color)), 0, end - start, 33);
                else
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, end - start, 33);

                emoticons.append(ss);

                index = end;
            }

            emoticons.append(content.substring(index, content.length()));
        }
        return emoticons;
    }


    /**
     * Emoticon spans cover their tag text, so the result contains the tags such as "`00012" rather
     * than images.
     */
    public static String toPlainText(Spannable emoticons) {

        String content = emoticons.toString();

        return content;
    }

    /**
     * Normalises a numeric string to five digits, for example "7" to "00007" and "00042" to
     * "00042". A non-number throws NumberFormatException. A result longer than five characters
     * becomes "00001".
     */
    public static String formatCode(String code) {

        code = String.valueOf(Integer.valueOf(code).intValue() + 0);

        String result = code;
        int length = result.length();
        if ((length > 0) &&
                (length <= 5)) {
            for (int i = 0; i < 5 - length; i++) {
                result = "0" + result;
            }

        } else {
            result = "00001";
        }

        return result;
    }


    private static String toTag(EmoticonSpan span) {

        // A span missing its code or its text is written as nothing.
        if ((span.code == null) || (span.text == null)) {
            return "";
        }

        return "`" + formatCode(span.text);
    }


    /**
     * Parse plain text with emoticons to spannable.
     */
    public static Spannable parseEmoticonsKeyword(Context ctx, String string, String highlightString) {
        String content = string.substring(string.indexOf("\t") + 1, string.length());

        SpannableStringBuilder emoticons = new SpannableStringBuilder();

        Pattern pattern = Pattern.compile("`[\\d]{5}", 2);
        Matcher matcher = pattern.matcher(content);
        int index = 0;
        int count = 0;
        int start = 0;
        int end = 0;
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            if (start > index) {
                emoticons.append(highlightKeyword(content.substring(index, start), highlightString));
            }

            // tags after the first 105 are dropped
            if (count < 105)
            {
                SpannableString ss = createEmoticonSpan(ctx, content.substring(start + 1, end));
                emoticons.append(ss);
            }

            count++;
            index = end;
        }

        emoticons.append(highlightKeyword(content.substring(end, content.length()), highlightString));

        return emoticons;
    }


    private static SpannableString createEmoticonSpan(Context ctx, String tag) {

        SpannableString span = null;

        // Tags that are not exactly five characters become empty text, so they vanish from the
        // output.
        if ((tag != null) && (tag.length() == 5)) {
            try {

                int ss = Integer.valueOf(tag);
                // Values of 100 or more are not emoticons and are kept as literal tag text.
                if ((ss / 100) > 0) {
                    return new SpannableString("`" + tag);
                }

                byte[] code = CODE_2;

                // 99 is the voice-call icon, sized to 35/720 of the screen width, for example 70px
                // on a 1440px-wide screen.
                if (ss == 99) {

                    Drawable icon =
                            ctx.getResources().getDrawable(R.drawable.icon_gray_voicecall);

                    icon.setBounds(
                            0, 0, OfflineService.displayMetrics.widthPixels * 35 / 720, OfflineService.displayMetrics.widthPixels * 35 / 720);

                    EmoticonSpan emoticonSpan = new EmoticonSpan(icon);
                    emoticonSpan.code = code;
                    emoticonSpan.text = tag;

                    // The span's text is the reformatted tag, so toString on the result gives back
                    // "`000NN".
                    span = new SpannableString(toTag(emoticonSpan));
                    span.setSpan(emoticonSpan, 0, span.length(),
                            33);

                } else if (ss < OfflineService.getModel().stickerModel.drawables.size()) {

                    Drawable icon = (Drawable) OfflineService.getModel().stickerModel.drawables.get(ss);

                    if (icon != null) {

                        // This sets the bounds on the drawable instance stored in the list, sized
                        // to 50/720 of the screen width, for example 50px at 720px.
                        icon.setBounds(
                                0, 0, OfflineService.displayMetrics.widthPixels * 50 / 720, OfflineService.displayMetrics.widthPixels * 50 / 720);

                        EmoticonSpan emoticonSpan = new EmoticonSpan(icon);
                        emoticonSpan.code = code;
                        emoticonSpan.text = tag;

                        span = new SpannableString(toTag(emoticonSpan));
                        span.setSpan(emoticonSpan, 0, span.length(),
                                33);

                    } else {
                        return new SpannableString("`" + tag);
                    }

                } else {
                    return new SpannableString("`" + tag);
                }

            } catch (Exception e) {
                span = new SpannableString("");
            }

        } else {
            span = new SpannableString("");
        }

        return span;
    }
}
