/*
 * Mutable 2D float vector used for geometry. The static helpers return new vectors and leave their
 * inputs unchanged, while add and set change this vector and return it for chaining.
 */
package com.soltano.duallocketphotoframes.math;

public class Vector2D {
    public float x, y;

    public Vector2D() {
    }

    public Vector2D(float flX, float flY) {
        x = flX;
        y = flY;
    }

    public Vector2D(Vector2D vector) {
        x = vector.x;
        y = vector.y;
    }

    // Methods

    static public float getDistance(Vector2D vector1, Vector2D vector2) {
        // Euclidean distance; for example (3,4) and (0,0) are 5 apart.
        return subtract(vector1, vector2).getLength();
    }

    /**
     * A zero-length vector returns (0,0) instead of dividing into NaN.
     */
    static public Vector2D getNormalized(Vector2D vector) {
        float flLength = vector.getLength();
        if (flLength == 0.0f)
            return new Vector2D();

        return new Vector2D(
                vector.x / flLength,
                vector.y / flLength);
    }

    /**
     * Returns angle2 minus angle1 in radians without wrapping, so the result lies in (-2π, 2π);
     * (1,0) to (0,1) gives π/2 ≈ 1.5708. A zero vector counts as angle 0.
     */
    static public float getSignedAngleBetween(Vector2D vector1, Vector2D vector2) {
        Vector2D normalized1 = getNormalized(vector1);
        Vector2D normalized2 = getNormalized(vector2);

        double angle1 = Math.atan2(normalized1.y, normalized1.x);
        double angle2 = Math.atan2(normalized2.y, normalized2.x);

        return (float) (angle2 - angle1);
    }

    static public Vector2D subtract(Vector2D vector1, Vector2D vector2) {
        return new Vector2D(vector1.x - vector2.x, vector1.y
                - vector2.y);
    }

    /**
     * Changes this vector in place instead of returning a new one.
     */
    public Vector2D add(Vector2D vector) {
        x += vector.getX();
        y += vector.getY();

        return this;
    }

    public float getLength() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Vector2D set(float flX, float flY) {
        x = flX;
        y = flY;

        return this;
    }

    public Vector2D set(Vector2D vector) {
        x = vector.getX();
        y = vector.getY();

        return this;
    }

    /**
     * Four decimals using the default locale; (1, 2.5) prints as "(1.0000, 2.5000)".
     */
    public String toString() {
        return String.format("(%.4f, %.4f)", x, y);
    }
}
