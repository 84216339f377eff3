/*
 * Draws one textured quad through the fixed-function GL10 pipeline. A subclass fills vertexBuffer
 * and texCoordBuffer and calls setVertices. setBitmap marks the bitmap for upload, and the next
 * draw, on the GL thread, turns it into a texture, then translates by offsetX and offsetY and
 * draws a triangle strip. deleteTexture frees the texture from the last upload.
 */
package beldalor.autowallpaperchanger.perallex.parallax;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TexturedPlane {
    public int[] textureHandles;
    public int textureId;
    public float offsetX;
    public float offsetY;
    public Bitmap bitmap;
    /**
     * Starts true, so the first draw always creates a texture, even before any bitmap is set.
     */
    public boolean needsUpload = true;
    private float[] vertices;
    public FloatBuffer texCoordBuffer;
    public FloatBuffer vertexBuffer;

    public FloatBuffer colorBuffer;

    /**
     * This opaque white multiplies the texture colour, so the image shows unchanged.
     */
    private final float[] color = { 1.0f, 1.0f, 1.0f, 1.0f };

    public void draw(GL10 gl) {

        if (needsUpload) {
            uploadTexture(gl);

            needsUpload = false;
        }


        // The translate acts on whatever matrix the caller set up, after its scaling, so the
        // offset is scaled with the quad.
        gl.glTranslatef(offsetX, offsetY, 0);


        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureHandles[0]);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


        gl.glFrontFace(GL10.GL_CW);


        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);


        gl.glColor4f(color[0], color[1], color[2], color[3]);

        if (colorBuffer != null) {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);

        }


        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);



        // vertices.length / 3 counts the xyz triples; setVertices must have run before any draw.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length/3);



        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, which keeps the previous bitmap and upload flag.
        if (bitmap != null) {
            this.bitmap = bitmap;
            needsUpload = true;
        }
    }

    public void uploadTexture(GL10 gl) {
        // A new bitmap replaces the texture of the previous upload.
        deleteTexture(gl);
        textureHandles = new int[1];
        gl.glGenTextures(1, textureHandles, 0);
        textureId = textureHandles[0];

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        // Nearest sampling when shrinking and linear when enlarging; REPEAT wraps coordinates
        // outside 0 to 1.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_REPEAT);

        // With no bitmap, the texture name exists but holds no image.
        if (bitmap != null) {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        }

        // Reads and so clears any pending GL error, so later checks don't report one left over
        // from this upload.
        GLES20.glGetError();

    }

    public void setVertices(float[] vertices) {
        this.vertices = vertices;
    }

    public void deleteTexture(GL10 gl) {
        // Does nothing before the first upload, when no handle exists yet.
        if (textureHandles != null) {
            gl.glDeleteTextures(1, textureHandles, 0);
        }
    }
}
