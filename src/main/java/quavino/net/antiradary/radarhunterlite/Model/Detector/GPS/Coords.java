package quavino.net.antiradary.radarhunterlite.Model.Detector.GPS;

import android.location.Location;

import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ReportSettings;

public class Coords {

    /**
     * Получение скорректированного угла
     * (чтобы работать вне зависимости от указанного угла в градусах любого размера)
     *
     * @param angle угол
     * @return угол в диапазоне [0, 360) либо 361
     */
    public static double getFixedAngle(double angle) {

        // 361 passes through unchanged as a marker. Anything else is wrapped into [0, 360), e.g.
        // -30 gives 330 and 725 gives 5.
        return angle != 361 ? (angle % 360 + 360) % 360 : angle;
    }

    public static int getCarSpeed(Location location) {
        // Location speed is in m/s. Multiplying by 3.6 gives km/h, truncated: 10 m/s gives 36.
        return (int) (location.getSpeed() * 3600 / 1000);
    }

    public static int getRemainingTime(double distance, double speed) {
        // Rounded quotient in the caller's units, e.g. 500 and 20 give 25.
        return (int) Math.round(distance / speed);
    }

    /**
     * Получение расстояния между лоакциями
     *
     * @param loc1 Location
     * @param loc2 Location
     * @return int
     */
    public static int getDistance(Location loc1, Location loc2) {
        // 26000 when either location is missing, which is above the 25000 cutoff in
        // Database.getAlarms.
        return loc1 != null && loc2 != null ? (int) loc1.distanceTo(loc2) : 26000;
    }

    /**
     * Определение секторов обзора радара
     *
     * @param alarm AlarmEntity
     * @param car CarEntity
     * @return boolean
     */
    public static boolean isIntersect(AlarmEntity alarm, CarEntity car) {

        int last_angle = car.getAngle();
        Location loc = car.getLocation();

        double CA = Coords.getCA(alarm.getDistance()); // Угол видимости радара
        double DA = Coords.getDA(); // Угол обзора радара

        double ANGLE_CAR_DIRECTION = Coords.getFixedAngle(last_angle);
        double ANGLE_RADAR_DIRECTION = Coords.getFixedAngle(alarm.getAngle());

        double ANGLE_CAR_X_RADAR = Coords.getFixedAngle(loc.bearingTo(alarm.getLocation()));
        double ANGLE_RADAR_X_CAR = Coords.getFixedAngle(alarm.getLocation().bearingTo(loc));


        double CA_A = Coords.getFixedAngle(ANGLE_CAR_DIRECTION - CA);
        double CA_B = Coords.getFixedAngle(ANGLE_CAR_DIRECTION + CA);

        double DA_A = Coords.getFixedAngle(ANGLE_RADAR_DIRECTION - DA);
        double DA_B = Coords.getFixedAngle(ANGLE_RADAR_DIRECTION + DA);

        // The same cone around the reversed radar direction.
        double TURN_DA_A = Coords.getFixedAngle(Coords.getFixedAngle(ANGLE_RADAR_DIRECTION - 180) - DA);
        double TURN_DA_B = Coords.getFixedAngle(Coords.getFixedAngle(ANGLE_RADAR_DIRECTION - 180) + DA);

        // A radar direction of 361, or report direction setting 2, checks only the car's cone.
        if (ANGLE_RADAR_DIRECTION != 361 && ReportSettings.getAllowedReportDirection() != 2) {
            if (alarm.isTwoDirectional() || ReportSettings.getAllowedReportDirection() == 361) {
                return Coords.angle_between(ANGLE_CAR_X_RADAR, CA_A, CA_B) && Coords.angle_between(ANGLE_RADAR_X_CAR, DA_A, DA_B) || Coords.angle_between(ANGLE_CAR_X_RADAR, CA_A, CA_B) && Coords.angle_between(ANGLE_RADAR_X_CAR, TURN_DA_A, TURN_DA_B);
            } else {
                return Coords.angle_between(ANGLE_CAR_X_RADAR, CA_A, CA_B) && Coords.angle_between(ANGLE_RADAR_X_CAR, DA_A, DA_B);
            }
        } else {
            return Coords.angle_between(ANGLE_CAR_X_RADAR, CA_A, CA_B);
        }
    }

    /**
     * Определение угла обзора радара
     *
     * @param distance дистанция между локацией радара и меткой местопоожения машины на карте
     * @return угол видимости в градусах
     */
    public static int getCA(double distance) {

        // The cone narrows with distance in metres: 25° up to 200, 16° up to 300, down to 6°
        // beyond 800.
        if (distance <= 200) {
            return 25;
        } else if (distance > 200 && distance <= 300) {
            return 16;
        } else if (distance > 300 && distance <= 400) {
            return 13;
        } else if (distance > 400 && distance <= 500) {
            return 11;
        } else if (distance > 500 && distance <= 600) {
            return 9;
        } else if (distance > 600 && distance <= 700) {
            return 8;
        } else if (distance > 700 && distance <= 800) {
            return 7;
        } else {
            return 6;
        }
    }

    /**
     * Получение угла обзора радара
     *
     * @return угол обзора радара в градусах
     */
    public static int getDA() {
        return 30;
    }

    /**
     * Проверка лежит ли угол n в секторе, описанном лучами a и b
     *
     * @param n - угол в градусах между направлением машины и стороной на радар
     * @param a - первый луч
     * @param b - второй луч
     * @return принадлежность угла n в секторе
     */
    public static boolean angle_between(double n, double a, double b) {

        boolean result = false;

        n = (((n % 360) + 360) % 360);
        // The large offset makes negative inputs down to -3600000 positive before %, since Java %
        // keeps the sign of the left operand.
        a = (3600000 + a) % 360;
        b = (3600000 + b) % 360;

        // When a > b the sector crosses 0°, e.g. a=350, b=10 contains n=5. When a equals b, the
        // else branch accepts every angle.
        if (a < b)
            result = a <= n && n <= b;
        else
            result = a <= n || n <= b;

        return result;
    }
}
