/*
 * Holds an achievement response: a top-level summary (toppic, medalGotCount, needToReceive,
 * betterThanPercent) plus medalList, a list of groups that each carry a medaltype and their own
 * list of MListBean entries. Data moves one way, from the payload into the fields through a mapper
 * or the setters, and back out through the getters; no method computes or checks anything. No
 * field here carries a serialization annotation, so a reflection-based mapper such as Gson would
 * match each JSON key to the Java field name exactly, underscores included.
 */
package com.jalredex.laolaikan.net.response;

import java.util.List;

public class AchievementSHYMResponse extends BaseResponse {

    private String toppic;
    /**
     * The counts and the percentage are kept as String, so a caller that needs numbers must parse
     * them and handle null, empty or non-numeric text itself.
     */
    private String medalGotCount;
    private String needToReceive;
    private String betterThanPercent;
    /**
     * getMedalList hands back this same list object, so anything a caller adds or removes changes
     * the response itself; it stays null unless set.
     */
    private List<MedalSHListBean> medalList;

    public String getToppic() {
        return toppic;
    }

    public void setToppic(String toppic) {
        this.toppic = toppic;
    }

    public String getMedalGotCount() {
        return medalGotCount;
    }

    public void setMedalGotCount(String medalGotCount) {
        this.medalGotCount = medalGotCount;
    }

    public String getNeedToReceive() {
        return needToReceive;
    }

    public void setNeedToReceive(String needToReceive) {
        this.needToReceive = needToReceive;
    }

    public String getBetterThanPercent() {
        return betterThanPercent;
    }

    public void setBetterThanPercent(String betterThanPercent) {
        this.betterThanPercent = betterThanPercent;
    }

    public List<MedalSHListBean> getMedalList() {
        return medalList;
    }

    public void setMedalList(List<MedalSHListBean> medalList) {
        this.medalList = medalList;
    }

    /**
     * One medal group; static so it can be created on its own without an enclosing
     * AchievementSHYMResponse, as reflection-based mappers need.
     */
    public static class MedalSHListBean {

        private String medaltype;
        /**
         * Entries for this group; as with medalList, the getter returns the live list, and it
         * stays null unless set.
         */
        private List<MListBean> list;

        public String getMedaltype() {
            return medaltype;
        }

        public void setMedaltype(String medaltype) {
            this.medaltype = medaltype;
        }

        public List<MListBean> getList() {
            return list;
        }

        public void setList(List<MListBean> list) {
            this.list = list;
        }

        /**
         * One medal entry. Fields declared int read as 0 when never set, which cannot be told
         * apart from a real zero; String fields read as null instead.
         */
        public static class MListBean {

            private int id;
            /**
             * Repeats a medaltype on each entry; it is stored apart from the group's medaltype,
             * and nothing here checks that the two agree.
             */
            private String medaltype;
            private String medalname;
            private int reward_coin;
            private String first_get;
            private String continued_get;
            private String continued_day;
            private int invite_count;
            private String comments;
            /**
             * count and gold hold numbers as text while reward_coin, invite_count and schedule are
             * int, so arithmetic across them needs a parse step first.
             */
            private String count;
            private int schedule;
            private int flagstatus;
            private String opdate;
            private String createtime;
            private String gold;
            private String date;

            /**
             * reward_text is declared apart from the other fields, and the image and exchange
             * fields further down sit among the methods; field order has no effect on mapping,
             * since fields are matched by name.
             */
            private String reward_text;


            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getReward_text() {
                return reward_text;
            }

            public void setReward_text(String reward_text) {
                this.reward_text = reward_text;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getMedaltype() {
                return medaltype;
            }

            public void setMedaltype(String medaltype) {
                this.medaltype = medaltype;
            }

            public String getMedalname() {
                return medalname;
            }

            public void setMedalname(String medalname) {
                this.medalname = medalname;
            }

            public int getReward_coin() {
                return reward_coin;
            }

            public void setReward_coin(int reward_coin) {
                this.reward_coin = reward_coin;
            }

            public String getFirst_get() {
                return first_get;
            }

            public void setFirst_get(String first_get) {
                this.first_get = first_get;
            }

            public String getContinued_get() {
                return continued_get;
            }

            public void setContinued_get(String continued_get) {
                this.continued_get = continued_get;
            }

            public String getContinued_day() {
                return continued_day;
            }

            public void setContinued_day(String continued_day) {
                this.continued_day = continued_day;
            }

            public int getInvite_count() {
                return invite_count;
            }

            public void setInvite_count(int invite_count) {
                this.invite_count = invite_count;
            }

            private String deactivate_img_url;//未激活状态的图片
            private String activate_img_url;//已激活状态的图片

            public String getComments() {
                return comments;
            }

            public void setComments(String comments) {
                this.comments = comments;
            }

            public String getDeactivate_img_url() {
                return deactivate_img_url;
            }

            public void setDeactivate_img_url(String deactivate_img_url) {
                this.deactivate_img_url = deactivate_img_url;
            }

            public String getActivate_img_url() {
                return activate_img_url;
            }

            public void setActivate_img_url(String activate_img_url) {
                this.activate_img_url = activate_img_url;
            }

            /**
             * Kept as int while gold is text, so comparing the two needs gold parsed first.
             */
            private int exchange_coin;//已兑换的金币数

            public int getExchange_coin() {
                return exchange_coin;
            }

            public void setExchange_coin(int exchange_coin) {
                this.exchange_coin = exchange_coin;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public int getSchedule() {
                return schedule;
            }

            public void setSchedule(int schedule) {
                this.schedule = schedule;
            }

            public int getFlagstatus() {
                return flagstatus;
            }

            public void setFlagstatus(int flagstatus) {
                this.flagstatus = flagstatus;
            }

            public String getOpdate() {
                return opdate;
            }

            public void setOpdate(String opdate) {
                this.opdate = opdate;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getGold() {
                return gold;
            }

            public void setGold(String gold) {
                this.gold = gold;
            }
        }
    }
}
