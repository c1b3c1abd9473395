/*
 * Singleton that converts Chinese text into lower-case, toneless pinyin with pinyin4j, one
 * character at a time. Characters the library doesn't map, such as Latin letters, digits and
 * punctuation, pass through unchanged.
 */
package com.valvibex.belovedcarpersional.widget;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调），非汉字原样保留
 */
public class CharacterParser {

	/**
	 * Created eagerly at class load, so getInstance never returns null and the output format is
	 * set up once.
	 */
	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format;

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * 把一个词转换成拼音，如 奥迪 -> aodi
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				// Only the first reading is kept, so a character with several readings always maps
				// to the same one.
				buffer.append(pinyin[0]);
			} else {
				// No result, or a format error, keeps the character itself, e.g. A4L stays A4L.
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
