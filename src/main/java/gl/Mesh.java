package gl;

/** A vertex array on the GPU and the number of vertices (or indices) it draws. */
public final class Mesh {
    public final int vaoId;
    public final int vertexCount;

    public Mesh(int vaoId, int vertexCount) {
        this.vaoId = vaoId;
        this.vertexCount = vertexCount;
    }
}
