/*
 * Holds a user's nickname, score, place, confidence and a flag that marks the current user. It is
 * filled by chained setters or parsed from a JSON object with keys "1" to "5".
 */
package quavino.net.antiradary.radarhunterlite.Model.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEntity {

    private String nickname;
    private int score;
    private int place;
    private int confidence;
    private boolean its_me;

    public UserEntity setNickname(String nick){
        this.nickname = nick;

        return this;
    }

    public UserEntity setScore(int score){
        this.score = score;

        return this;
    }

    public UserEntity setPlace(int place){
        this.place = place;

        return this;
    }

    public UserEntity setConfidence(int confidence){
        this.confidence = confidence;

        return this;
    }

    public UserEntity setItsMe(boolean b){
        this.its_me = b;

        return this;
    }

    public String getNickname(){
        return this.nickname;
    }

    public int getScore(){
        return this.score;
    }

    public int getPlace(){
        return this.place;
    }

    public int getConfidence(){
        return this.confidence;
    }

    public boolean itsMe(){ return this.its_me; }

    /**
     * Only a null nickname counts as empty; an empty string does not, unlike in UserInfoEntity.
     */
    public boolean isEmpty(){
        return this.nickname == null;
    }

    public static UserEntity fromJSON(JSONObject o){
        UserEntity entity;

        try {
            // The flag is set only when key "5" holds the integer 1; any other number leaves it
            // false.
            entity = new UserEntity()
                    .setNickname(o.getString("1"))
                    .setScore(o.getInt("2"))
                    .setPlace(o.getInt("3"))
                    .setConfidence(o.getInt("4"))
                    .setItsMe(o.getInt("5") == 1);
        } catch (JSONException e) {
            e.printStackTrace();
            // On any missing or mistyped key, the partly built entity is dropped and one with a
            // null nickname is returned.
            entity = new UserEntity();
        }

        return entity;
    }

}
