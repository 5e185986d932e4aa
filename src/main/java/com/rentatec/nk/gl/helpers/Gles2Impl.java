package com.rentatec.nk.gl.helpers;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * GLES 2.0 calls for GlHelper: the platform's GLES20 plus texture set-up and textured drawing.
 */
public class Gles2Impl extends GLES20 {

    /**
     * Generates one texture into textureId[0], binds it and sets linear filtering.
     */
    public void createTexture(int[] textureId) {
        glGenTextures(1, textureId, 0);
        glBindTexture(GL_TEXTURE_2D, textureId[0]);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
    }

    /**
     * Draws the indexed triangles with the program; vertices hold 3 position and 2 texture
     * coordinates each (5 floats).
     */
    public void drawTexture(int program, int positionLoc, int texCoordLoc, FloatBuffer vertices,
            FloatBuffer texCoords, int texture, int samplerLoc, ShortBuffer indices) {
        glUseProgram(program);
        glVertexAttribPointer(positionLoc, 3, GL_FLOAT, false, 5 * 4, vertices);
        glVertexAttribPointer(texCoordLoc, 2, GL_FLOAT, false, 5 * 4, texCoords);
        glEnableVertexAttribArray(positionLoc);
        glEnableVertexAttribArray(texCoordLoc);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(samplerLoc, 0);
        glDrawElements(GL_TRIANGLES, indices.remaining(), GL_UNSIGNED_SHORT, indices);
    }
}
