/*
 * Builds the full-screen quad that each parallax layer draws. Each constructor copies a
 * four-vertex square spanning -1 to 1, and its texture coordinates, into direct native-order float
 * buffers that TexturedPlane hands to GL. It then records the vertex array so that draw can count
 * the vertices. Both constructors build the same geometry.
 */
package beldalor.autowallpaperchanger.perallex.parallax;

import android.content.Context;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ParallaxPlane extends TexturedPlane {
    /**
     * These pair up with quadVertices in order: t is 1 at the two bottom vertices and 0 at the two
     * top ones. Because texImage2D stores the bitmap's first row at t=0, that row appears at the
     * top of the quad.
     */
    private float[] texCoords = new float[] {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
    };

    /**
     * The order suits a triangle strip: vertices 0-1-2 and 1-2-3 form the two triangles that cover
     * the square.
     */
    private float[] quadVertices = new float[] {
            -1.0f, -1.0f, 0.0f, // bottom left
            -1.0f, 1.0f, 0.0f, // top left
            1.0f, -1.0f, 0.0f, // bottom right
            1.0f, 1.0f, 0.0f, // top right
    };

    public ParallaxPlane(Context context) {
        // Four bytes per float. Native byte order is needed because GL reads this memory directly,
        // and the position reset below makes GL read from the first vertex.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(quadVertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(quadVertices);
        ((Buffer) vertexBuffer).position(0);
        byteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = byteBuffer.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        ((Buffer) texCoordBuffer).position(0);

        // This call is required: draw gets its vertex count from this array's length, 12 / 3 = 4.
        setVertices(quadVertices);
    }


    public ParallaxPlane(Context context, float VIEWPORT_WIDTH, float VIEWPORT_HEIGHT,
                         float left, float top, float right, float bottom) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(quadVertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(quadVertices);
        ((Buffer) vertexBuffer).position(0);
        byteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = byteBuffer.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        ((Buffer) texCoordBuffer).position(0);

        setVertices(quadVertices);
    }
}
