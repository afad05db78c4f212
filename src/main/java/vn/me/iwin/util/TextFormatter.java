/*
 * Turns text into a SpannableStringBuilder in which every smiley text from the string array
 * resource is shown as its icon. init must run first: it creates the singleton, which loads the
 * texts, pairs each with the icon at the same position and compiles one regex matching any of
 * them. toSpannable then runs that regex over the input and sets an ImageSpan over each match.
 */
package vn.me.iwin.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.me.iwin.R;

public final class TextFormatter {

    private final Context context;
    private final HashMap textToIcon;
    private final Pattern pattern;
    private final String[] texts;
    private static TextFormatter instance;
    public static final int[] icons;

    static {
        // Always holds 25 ids, so the resource must list exactly 25 texts or buildMap throws.
        icons = new int[]{SmileyResources.getIcon(0), SmileyResources.getIcon(1), SmileyResources.getIcon(2), SmileyResources.getIcon(3), SmileyResources.getIcon(4), SmileyResources.getIcon(5), SmileyResources.getIcon(6), SmileyResources.getIcon(7), SmileyResources.getIcon(8), SmileyResources.getIcon(9), SmileyResources.getIcon(10), SmileyResources.getIcon(11), SmileyResources.getIcon(12), SmileyResources.getIcon(13), SmileyResources.getIcon(14), SmileyResources.getIcon(15), SmileyResources.getIcon(16), SmileyResources.getIcon(17), SmileyResources.getIcon(18), SmileyResources.getIcon(19), SmileyResources.getIcon(20), SmileyResources.getIcon(21), SmileyResources.getIcon(22), SmileyResources.getIcon(23), SmileyResources.getIcon(24)};
    }

    /**
     * Uses the singleton directly; instance stays null until init is called.
     */
    public static SpannableStringBuilder toSpannable(String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(instance.replaceSmileys(text));
        return ssb;
    }

    private CharSequence replaceSmileys(CharSequence cs) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(cs);
        Matcher matcher = pattern.matcher(cs);
        while (matcher.find()) {
            // The pattern is built from the same texts as the map keys, so every match finds an
            // icon id.
            int drawableId = (Integer) textToIcon.get(matcher.group());
            ssb.setSpan(new ImageSpan(context, drawableId), matcher.start(), matcher.end(), 33);
        }
        return ssb;
    }

    public static TextFormatter getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new TextFormatter(context);
    }

    private TextFormatter(Context context) {
        this.context = context;
        texts = this.context.getResources().getStringArray(R.array.default_smiley_texts);
        textToIcon = buildMap();
        pattern = buildPattern();
    }

    private HashMap buildMap() {
        // The exception aborts the constructor, so init leaves instance as it was.
        if (icons.length != texts.length) {
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        }
        HashMap map = new HashMap(texts.length);
        for (int i = 0; i < texts.length; i++) {
            map.put(texts[i], icons[i]);
        }
        return map;
    }

    private Pattern buildPattern() {
        StringBuilder patternString = new StringBuilder(this.texts.length * 3);
        patternString.append('(');
        for (String s : this.texts) {
            // Pattern.quote makes each text match literally; texts :) and :( give (\Q:)\E|\Q:(\E).
            // Alternatives are tried in order, so when one text is a prefix of a later one, the
            // earlier one wins at the same start.
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Replaces the trailing '|' with the closing parenthesis.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    /**
     * Position i matches icons[i], so a text and its icon share one index.
     */
    public final String getText(int i) {
        return this.texts[i];
    }
}
