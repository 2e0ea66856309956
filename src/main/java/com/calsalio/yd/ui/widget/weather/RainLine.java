package com.calsalio.yd.ui.widget.weather;

import java.util.Random;

/**
 * One falling rain streak of RainView: a short slanted line that moves down by its speed each
 * frame; initRandom puts it back at a random place at the top.
 */
public class RainLine {

    public enum RainLineType {
        LITTLE, BIG
    }

    private final Random random;
    private final int width;
    private final int height;
    private final RainLineType type;
    private float startX;
    private float startY;
    private float length;
    private float speed;

    public RainLine(Random random, int width, int height, RainLineType type) {
        this.random = random;
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.type = type;
        initRandom();
        startY = random.nextInt(this.height);
    }

    public void initRandom() {
        startX = random.nextInt(width);
        startY = -random.nextInt(height / 4 + 1);
        length = type == RainLineType.BIG ? 40 + random.nextInt(20) : 20 + random.nextInt(15);
        speed = type == RainLineType.BIG ? 25 + random.nextInt(10) : 15 + random.nextInt(10);
    }

    public void rain() {
        startY += speed;
        startX += speed / 8;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getStopX() {
        return startX + length / 8;
    }

    public float getStopY() {
        return startY + length;
    }

    public RainLineType getRainLineType() {
        return type;
    }
}
