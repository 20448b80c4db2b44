/*
 * Wraps one GLES 2.0 program made from a vertex shader and a fragment shader. load compiles both,
 * attaches them and links them; any failure throws a RuntimeException that carries the GL info
 * log. cleanUp deletes only the handles that are nonzero and resets them to zero, so it can run
 * after a load that failed partway. use must come before the uniform setters, because GL applies
 * glUniform calls to the program currently in use.
 */
package au.com.cysalix.othello.lib.es2;

import android.opengl.GLES20;

public class GLProgram {
	int mVShader;
	int mFShader;
	int mProgram;
	/**
	 * Set only after a successful validation, so validate queries GL until the program first
	 * passes and never again after that.
	 */
	Boolean mValidated;
	
	public GLProgram() {
		mVShader = 0;
		mFShader = 0;
		mProgram = 0;
		mValidated = false;
	}
	
	public void cleanUp() {
		if (mProgram != 0) {
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
		if (mVShader != 0) {
			GLES20.glDeleteShader(mVShader);
			mVShader = 0;
		}
		if (mFShader != 0) {
			GLES20.glDeleteShader(mFShader);
			mFShader = 0;
		}
	}
	
	private void throwShaderException(int shader) throws RuntimeException {
		String err = GLES20.glGetShaderInfoLog(shader);
		throw new RuntimeException(err);
	}
	
	private void throwException() throws RuntimeException {
		String err = GLES20.glGetProgramInfoLog(mProgram);
		throw new RuntimeException(err);
	}
	
	private int loadShader(String src, int type) throws RuntimeException {
		int[] compiled = new int[1];
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, src);
		GLES20.glCompileShader(shader);
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			try {
				throwShaderException(shader);
			} finally {
				// The failed shader is deleted while the exception propagates, so it never reaches
				// mVShader or mFShader.
				GLES20.glDeleteShader(shader);
			}
		}
		return shader;
	}
	
	public void load(String vertex, String fragment) throws RuntimeException {
		mVShader = loadShader(vertex, GLES20.GL_VERTEX_SHADER);
		mFShader = loadShader(fragment, GLES20.GL_FRAGMENT_SHADER);
		
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, mVShader);
		GLES20.glAttachShader(mProgram, mFShader);

		int[] status = new int[1];
		GLES20.glLinkProgram(mProgram);		
		GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, status, 0);
		// A link failure leaves both shaders and the program stored, for cleanUp to delete later.
		if (status[0] == 0) {
			throwException();			
		}
	}
	
	public void validate() throws RuntimeException {
		if (!mValidated) {
			int[] status = new int[1];
			GLES20.glValidateProgram(mProgram);
			GLES20.glGetProgramiv(mProgram, GLES20.GL_VALIDATE_STATUS, status, 0);
			if (status[0] == 0) {
				throwException();
			}
			mValidated = true;
		}
	}
	
	public void use() {
		GLES20.glUseProgram(mProgram);
	}
	
	public int getUniformLocation(String name) {
		// GL returns -1 when the name is not an active uniform of the linked program.
		return GLES20.glGetUniformLocation(mProgram, name);
	}
	
	public int getAttribLocation(String name) {
		return GLES20.glGetAttribLocation(mProgram, name);
	}
	
	public void uniform(int loc, int value) {
        GLES20.glUniform1i(loc, value);
	}
    
    public void uniform(int loc, float value) {
        GLES20.glUniform1f(loc, value);
    }
    
    public void uniformVec4(int loc, float[] vec4) {
        GLES20.glUniform4fv(loc, 1, vec4, 0);
    }
    
    public void uniformMat3(int loc, float[] mat3) {
        GLES20.glUniformMatrix3fv(loc, 1, false, mat3, 0);
    }
    
    public void uniformMat4(int loc, float[] mat4) {
        GLES20.glUniformMatrix4fv(loc, 1, false, mat4, 0);
    }
    
    /**
     * offset is a byte offset into buf. buf stays bound to GL_ARRAY_BUFFER afterwards, and the
     * attribute is read as floats without normalizing.
     */
    public void vertexAttribPointer(int loc,
            int buf, int size,
            int stride, int offset) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buf);
        GLES20.glVertexAttribPointer(loc, size, GLES20.GL_FLOAT, false, stride, offset);    	
        GLES20.glEnableVertexAttribArray(loc);
    }
}
