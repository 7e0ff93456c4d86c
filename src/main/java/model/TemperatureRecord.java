package model;

/**
 * One temperature reading of this phone with its score.
 */
public class TemperatureRecord {
    private final int score;
    private final int temperature;

    public TemperatureRecord(int score, int temperature) {
        this.score = score;
        this.temperature = temperature;
    }

    public int getScore() {
        return score;
    }

    public int getTemperature() {
        return temperature;
    }
}
