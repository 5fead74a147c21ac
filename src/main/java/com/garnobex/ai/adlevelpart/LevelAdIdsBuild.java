/*
 * Models ad unit ids grouped into weighted test groups, each holding an ordered list of levels.
 * LevelTestGroupUtils fills an instance from JSON through creatLevelAdisBuild, and getIdlist then
 * picks one group at random in proportion to the group rates and returns its ids. testGroupCount
 * is set apart from the group list, and getIdlist indexes the list by it, so it must not exceed
 * the number of groups added.
 */
package com.garnobex.ai.adlevelpart;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelAdIdsBuild {

    private String partAdName;
    private int testGroupCount;
    /**
     * Groups in the order they were added; list index i holds config group i+1.
     */
    private List<TestGroupInfo> testGroupInfos = new ArrayList<>();

    public LevelAdIdsBuild(String partAdName){
        this.partAdName = partAdName;
    }

    public void addTestGroupInfo(TestGroupInfo testGroupInfo){
        testGroupInfos.add(testGroupInfo);
    }

    public static LevelAdIdsBuild creatLevelAdisBuild(Context context,String partAdName){
        return LevelTestGroupUtils.getIntPartAdLevelBuild(context,partAdName);
    }

    /**
     * Builds running totals of the group rates, draws a number in [0, total), and returns the ids
     * of the first group whose running total is above the draw. For example, rates 70 and 30 give
     * totals [70, 100]: a draw of 69 picks the first group and a draw of 85 picks the second.
     */
    public List<IdsInfo> getIdlist(){

        List<IdsInfo> idList = null;
        int testGroupCount = getTestGroupCount();
        List<Integer> alllistnumberID = new ArrayList<>();
        int rate = 0;
        for(int i = 0;i <testGroupCount;i++){
            TestGroupInfo testGroupInfo = testGroupInfos.get(i);
            rate += testGroupInfo.getGroupRate();
            alllistnumberID.add(rate);
        }
        // Zero groups, or rates that sum to zero or less, return null; this also keeps nextInt
        // from getting a bound that is not positive.
        if(rate<=0){
            return idList;
        }
        Random randomRate = new Random();
        int gerrate=randomRate.nextInt(rate);
        for(int i=0;i<alllistnumberID.size();i++){
            // A group with rate 0 adds no range of its own, so it is never picked.
            if (gerrate < alllistnumberID.get(i)) {
                idList = testGroupInfos.get(i).getIdsInfos();
                break;
            }
        }
        return idList;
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
     * Level广告
     */
    public static class IdsInfo{
        /**
         * One ad entry: its type, id, 1-based level within its group, 1-based group number, and
         * the bottom-fill flag copied from the group.
         */
        private String adtype;
        private String id;
        private int level;
        private boolean isBottomfill;
        private int testGroup;

        public IdsInfo(String id, int level, int testGroup, boolean isBottomGroup) {
            this.id = id;
            this.level = level;
            this.testGroup = testGroup;
            this.isBottomfill = isBottomGroup;
        }

        /**
         * This constructor leaves isBottomfill false and adtype null.
         */
        public IdsInfo(String id, int level, int testGroup) {
            this.id = id;
            this.level = level;
            this.testGroup = testGroup;
        }

        public IdsInfo() {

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


    /**
     * Level广告
     */
    public static class TestGroupInfo{
        /**
         * One weighted group: groupIndex is 1-based, levelCount comes from the config, and
         * idsInfos holds the parsed entries in level order.
         */
        private int groupIndex;
        private int groupRate;
        private boolean isBottomfill;
        private List<IdsInfo> idsInfos = new ArrayList<>();
        private int levelCount;

        public void addidsinfo(IdsInfo idsInfo){
            idsInfos.add(idsInfo);
        }

        public int getGroupIndex() {
            return groupIndex;
        }
        public int getGroupRate() {
            return groupRate;
        }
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
}
