// Stand-in for Minecraft's WeatherData.
package net.minecraft.world.level.saveddata;

public class WeatherData {
    public boolean raining;
    public boolean thundering;
    private int rainTime;
    private int thunderTime;

    public int getRainTime() {
        return rainTime;
    }

    public void setRainTime(int rainTime) {
        this.rainTime = rainTime;
    }

    public int getThunderTime() {
        return thunderTime;
    }

    public void setThunderTime(int thunderTime) {
        this.thunderTime = thunderTime;
    }
}
