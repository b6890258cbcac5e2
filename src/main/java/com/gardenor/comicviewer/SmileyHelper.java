/*
 * Turns digit characters into inline digit images for the thumbnail grid. The constructor builds a
 * text-to-drawable map and one alternation regex from the parallel smileyTexts and smileyIcons
 * arrays. replaceSmileys then spans each match with its ImageSpan, so "42" gets digit_4 over index
 * 0 and digit_2 over index 1.
 */
package com.gardenor.comicviewer;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SmileyHelper {
	final CWThumbBrowser browser;

	public final String[] smileyTexts = { "0", "1", "2", "3", "4", "5", "6",
			"7", "8", "9" };

	public final int[] smileyIcons = { R.drawable.digit_0, R.drawable.digit_1,
			R.drawable.digit_2, R.drawable.digit_3, R.drawable.digit_4,
			R.drawable.digit_5, R.drawable.digit_6, R.drawable.digit_7,
			R.drawable.digit_8, R.drawable.digit_9, };

	private final HashMap smileyMap;

	private final Pattern smileyPattern;

	public SmileyHelper(CWThumbBrowser parent) {
		browser = parent;
		smileyMap = buildSmileyMap();
		smileyPattern = buildSmileyPattern();
	}

	private HashMap buildSmileyMap() {
		// The arrays are parallel: the text at index i maps to the icon at index i. Adding a text
		// without an icon makes the constructor throw.
		if (smileyIcons.length != smileyTexts.length) {
			throw new IllegalStateException("Smiley resource ID/text mismatch");
		}

		HashMap smileyToRes = new HashMap(smileyTexts.length);
		for (int i = 0; i < smileyTexts.length; i++) {
			smileyToRes.put(smileyTexts[i], Integer.valueOf(smileyIcons[i]));
		}
		return smileyToRes;
	}

	private Pattern buildSmileyPattern() {
		// set up the pattern regex
		StringBuilder patternString = new StringBuilder(smileyTexts.length);
		patternString.append('(');
		for (String s : smileyTexts) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// replace the extra '|' with a ')'
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");
		return Pattern.compile(patternString.toString());
	}

	public CharSequence replaceSmileys(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);

		// find all matches and set the smileys
		Matcher matcher = smileyPattern.matcher(text);
		while (matcher.find()) {
			// Every match is a map key because the pattern is built from the same texts, so the
			// lookup is never null.
			int resId = ((Integer) smileyMap.get(matcher.group())).intValue();
			// Uses the parent's mContext, which onCreate sets before it constructs this helper.
			builder.setSpan(new ImageSpan(browser.mContext, resId),
					matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return builder;
	}

	public CharSequence toSmileyText(String text) {
		SpannableStringBuilder rst = new SpannableStringBuilder();

		// Null or empty text gives an empty builder.
		if (!TextUtils.isEmpty(text)) {
			rst.append(replaceSmileys(text));
		}
		return rst;
	}
}
