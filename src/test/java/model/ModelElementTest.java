package model;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.junit.Test;
import org.lwjgl.util.vector.Vector3f;

import game.Direction;

public class ModelElementTest {

    @Test
    public void upTakesTheTopUvsAndWestTheSideUvs() throws Exception {
        ModelElement element = new ModelElement(new Vector3f(1, 2, 3), new Vector3f(5, 6, 7), new HashMap(), null, true);
        Method uvFor = ModelElement.class.getDeclaredMethod("uvFor", Direction.class);
        uvFor.setAccessible(true);
        assertArrayEquals(new float[] {1, 3, 5, 7}, (float[]) uvFor.invoke(element, Direction.UP), 0f);
        assertArrayEquals(new float[] {3, 10, 7, 14}, (float[]) uvFor.invoke(element, Direction.WEST), 0f);
    }
}
