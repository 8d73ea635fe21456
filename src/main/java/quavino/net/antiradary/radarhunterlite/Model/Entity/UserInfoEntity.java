/*
 * Holds a user's nickname, score, place and confidence. It can be parsed from a JSON array by
 * position or from a JSON object by named keys. Both parsers return an entity with a null nickname
 * when any field is missing or mistyped, and isEmpty reports that case.
 */
package quavino.net.antiradary.radarhunterlite.Model.Entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEntity {

    private int score;
    private String nickname;
    private int confidence;
    private int place;

    public UserInfoEntity setScore(int score){
        this.score = score;

        return this;
    }

    public UserInfoEntity setNickname(String nickname){
        this.nickname = nickname;

        return this;
    }

    public UserInfoEntity setPlace(int place){
        this.place = place;

        return this;
    }

    public UserInfoEntity setConfidence(int confidence){
        this.confidence = confidence;

        return this;
    }

    public String getNickname(){
        return this.nickname;
    }

    public int getPlace(){
        return this.place;
    }

    public int getConfidence(){
        return this.confidence;
    }

    public int getScore(){
        return this.score;
    }

    public boolean isEmpty(){
        // A nickname that is null or "" both count as empty.
        return this.nickname == null || this.nickname.equals("");
    }

    /**
     * Reads by position, and the order differs from the setter order: index 0 is nickname, 1
     * confidence, 2 place, 3 score. For example, ["x", 80, 4, 1200] gives confidence 80, place 4
     * and score 1200.
     */
    public static UserInfoEntity fromJSON(JSONArray o){
        UserInfoEntity entity;

        try {
            entity = new UserInfoEntity()
                    .setNickname(o.getString(0))
                    .setConfidence(o.getInt(1))
                    .setPlace(o.getInt(2))
                    .setScore(o.getInt(3));
        } catch (JSONException e) {
            e.printStackTrace();
            entity = new UserInfoEntity();
        }

        return entity;
    }

    /**
     * Reads the named keys nick, confidence, place and score; any other keys are ignored.
     */
    public static UserInfoEntity fromJSON(JSONObject o){
        UserInfoEntity entity;

        try {
            entity = new UserInfoEntity()
                    .setNickname(o.getString("nick"))
                    .setConfidence(o.getInt("confidence"))
                    .setPlace(o.getInt("place"))
                    .setScore(o.getInt("score"));
        } catch (JSONException e) {
            e.printStackTrace();
            entity = new UserInfoEntity();
        }

        return entity;
    }

}
