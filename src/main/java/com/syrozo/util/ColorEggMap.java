/*
 * Maps text keywords to drawable resource ids and, for a message, picks one drawable for each
 * keyword found in it. The static table is filled once when the class loads and is only read
 * afterward. getInstance returns one lazily created instance through the holder class. wordFilter
 * checks every key against the content, so one message can yield several drawables, with
 * duplicates collapsed.
 */
package com.syrozo.util;

import com.tianyue.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ColorEggMap {
    /**
     * Keys are matched as substrings; each value lists drawables of which one is picked at random
     * per match. Several keys hold equal lists, so different words can produce the same drawable.
     */
    private final static HashMap<String, List<Integer>> colorEggMap = new HashMap<String, List<Integer>>(128);

    static {
        colorEggMap.put("大本营", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_happy, R.drawable.egg_music)));
        colorEggMap.put("快乐", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_happy, R.drawable.egg_music)));
        colorEggMap.put("下期", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_next)));
        colorEggMap.put("快乐家族", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_hello)));
        colorEggMap.put("大家好", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_hello)));
        colorEggMap.put("你好", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_hello)));
        colorEggMap.put("周六晚", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_uknow)));
        colorEggMap.put("你懂的", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_uknow)));
        colorEggMap.put("何老师", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_hejiong, R.drawable.egg_hejiong2)));
        colorEggMap.put("何炅", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_hejiong, R.drawable.egg_hejiong2)));
        colorEggMap.put("炅炅", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_hejiong, R.drawable.egg_hejiong2)));
        colorEggMap.put("谢娜", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_xiena, R.drawable.egg_xiena2)));
        colorEggMap.put("娜娜", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_xiena, R.drawable.egg_xiena2)));
        colorEggMap.put("坡姐", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_xiena, R.drawable.egg_xiena2)));
        colorEggMap.put("太阳女神", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_xiena, R.drawable.egg_xiena2)));
        colorEggMap.put("喜神", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_xiena, R.drawable.egg_xiena2)));
        colorEggMap.put("娜姐", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_xiena, R.drawable.egg_xiena2)));
        colorEggMap.put("维嘉", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_weijia, R.drawable.egg_weijia2)));
        colorEggMap.put("嘉爷", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_weijia, R.drawable.egg_weijia2)));
        colorEggMap.put("嘉嘉", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_weijia, R.drawable.egg_weijia2)));
        colorEggMap.put("吴昕", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_wuxin, R.drawable.egg_wuxin2)));
        colorEggMap.put("昕昕", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_wuxin, R.drawable.egg_wuxin2)));
        colorEggMap.put("海涛", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_haitao, R.drawable.egg_haitao2)));
        colorEggMap.put("涛涛", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_haitao, R.drawable.egg_haitao2)));
        colorEggMap.put("答题", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_malanshan)));
        colorEggMap.put("题目", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_malanshan)));
        colorEggMap.put("题霸", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_malanshan)));
        colorEggMap.put("萌萌", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_meng)));
        colorEggMap.put("棒", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_bang)));
        colorEggMap.put("亲", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_meme, R.drawable.egg_kiss)));
        colorEggMap.put("么么", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_meme, R.drawable.egg_kiss)));
        colorEggMap.put("开始", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_start)));
        colorEggMap.put("黑衣人", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_hei)));
        colorEggMap.put("小方", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_hei)));
        colorEggMap.put("上头条", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_top)));
        colorEggMap.put("加油", new ArrayList<Integer>(Arrays.asList(R.drawable.egg_go)));
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private ColorEggMap() {
    }

    public static ColorEggMap getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the distinct drawable ids for the keys contained in content, in HashSet order rather
     * than text order; no match gives an empty array, and null content throws at contains.
     */
    public Integer[] wordFilter(String content) {
        Set<Integer> resultSet = new HashSet<Integer>();
        Set<String> keys = colorEggMap.keySet();
        for (String emotion : keys) {
            // Plain substring matching: a longer key that contains a shorter key matches both,
            // adding a drawable for each.
            if (content.contains(emotion)) {
                List<Integer> eggs = colorEggMap.get(emotion);
                // nextInt(size) already yields 0 to size-1, so the clamp leaves it unchanged; with
                // two drawables each is picked about half the time.
                int index = Math.min(eggs.size() - 1, Math.max(0, new Random().nextInt(eggs.size())));
                resultSet.add(eggs.get(index));
            }
        }

        // The set merges matches from different keys that picked the same drawable.
        return resultSet.toArray(new Integer[]{});
    }

    /**
     * INSTANCE is created on the first getInstance call, and class initialization makes that
     * happen once across threads.
     */
    private static class SingletonHolder {
        public static final ColorEggMap INSTANCE = new ColorEggMap();
    }
}
