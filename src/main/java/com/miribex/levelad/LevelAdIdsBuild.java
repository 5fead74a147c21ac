/*
 * Holds the parsed waterfall setup for one ad placement and picks one test group at random,
 * weighted by each group's rate. LevelTestGroupUtils.getIntPartAdLevelBuild fills it by setting
 * the group count and adding one TestGroupInfo per group. Each group holds an ordered list of
 * IdsInfo entries. getIdlist then returns the id list of the group it draws.
 */
package com.miribex.levelad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelAdIdsBuild {
    /**
     * Kept apart from testGroupInfos, yet getIdlist reads exactly this many entries, so it must
     * not exceed the list size or indexing throws.
     */
    private int testGroupCount;
    private List<TestGroupInfo> testGroupInfos = new ArrayList<>();
    private String partAdName;

    public LevelAdIdsBuild(String partAdName) {
        this.partAdName = partAdName;
    }


    /**
     * Each call re-reads the current JSON and returns a new instance, so nothing is cached between
     * calls.
     */
    public static LevelAdIdsBuild creatLevelAdisBuild(Context context, String partAdName) {

        return LevelTestGroupUtils.getIntPartAdLevelBuild(context,partAdName);
    }

    public void addTestGroupInfo(TestGroupInfo testGroupInfo) {
        testGroupInfos.add(testGroupInfo);
    }


    /**
     * Builds running totals of the group rates and returns the first group whose total is above a
     * random draw in [0, sum). For example, rates 30 and 70 give totals 30 and 100, so a draw of
     * 29 picks group 1 and a draw of 30 picks group 2. Returns null when there are no groups or
     * the rates sum to zero or less.
     */
    public List<IdsInfo> getIdlist() {
        int level = getTestGroupCount();
        List<Integer> levelRate = new ArrayList<>();
        int sum = 0;
        for (int i = 0; i < level; i++) {
            sum += testGroupInfos.get(i).getGroupRate();
            levelRate.add(sum);
        }
        if (sum <= 0) {
            return null;
        }
        int random = new Random().nextInt(sum);

        for (int i = 0; i < levelRate.size(); i++) {
            // A group with rate 0 repeats the previous total, so the draw can never select it.
            if (random < levelRate.get(i)) {
                return testGroupInfos.get(i).getIdsInfos();
            }
        }
        return null;
    }

    public String getPartAdName() {
        return partAdName;
    }

    public int getTestGroupCount() {
        return testGroupCount;
    }

    public void setTestGroupCount(int testGroupCount) {
        this.testGroupCount = testGroupCount;
    }

    /**
     * One weighted test group. groupIndex is 1-based as the parser assigns it, and idsInfos keeps
     * the levels in the order they were added, which the parser makes level 1 upward.
     */
    public static class TestGroupInfo {
        private int groupIndex;
        private int groupRate;
        private int levelCount;
        private boolean isBottomfill;
        private List<IdsInfo> idsInfos = new ArrayList<>();

        public void addidsinfo(IdsInfo idsInfo) {
            idsInfos.add(idsInfo);
        }


        public int getGroupIndex() {
            return groupIndex;
        }

        public int getGroupRate() {
            return groupRate;
        }

        /**
         * Returns the live list rather than a copy, so a caller that modifies it changes this
         * group.
         */
        public List<IdsInfo> getIdsInfos() {
            return idsInfos;
        }

        public int getLevelCount() {
            return levelCount;
        }

        public boolean isBottomfill() {
            return isBottomfill;
        }

        public void setBottomfill(boolean bottomfill) {
            isBottomfill = bottomfill;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public void setGroupRate(int groupRate) {
            this.groupRate = groupRate;
        }

        public void setLevelCount(int levelCount) {
            this.levelCount = levelCount;
        }
    }

    /**
     * One ad unit in a group's waterfall. The parser builds it with the no-argument constructor
     * and setters, and adtype can only be set through its setter, so objects made with the other
     * constructors have a null adtype.
     */
    public static class IdsInfo {
        private int level;
        private int testGroup;
        private String id;
        private String adtype;
        private boolean isBottomfill;

        public IdsInfo(String id, int level, int testGroup) {
            this.id = id;
            this.level = level;
            this.testGroup = testGroup;
        }

        public IdsInfo() {
        }

        public IdsInfo(String id, int level, int testGroup, boolean isBottomfill) {
            this.id = id;
            this.level = level;
            this.testGroup = testGroup;
            this.isBottomfill = isBottomfill;
        }


        public String getAdtype() {
            return adtype;
        }

        public String getId() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public int getTestGroup() {
            return testGroup;
        }

        public boolean isBottomfill() {
            return isBottomfill;
        }

        public void setAdtype(String adtype) {
            this.adtype = adtype;
        }

        public void setBottomfill(boolean bottomfill) {
            isBottomfill = bottomfill;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setTestGroup(int testGroup) {
            this.testGroup = testGroup;
        }
    }
}
