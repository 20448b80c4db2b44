// A valid-move marker: a flat disc shading from colour at its centre to edge at its rim.
uniform mat4 mvp_matrix;
uniform mat4 mv_matrix;
uniform mat3 n_matrix;
uniform vec4 light_position;
attribute vec4 a_vertex;
attribute vec3 a_normal;
attribute vec2 a_texcoord;
varying float v_rim;
varying vec3 v_normal;
varying vec3 v_light;

void main() {
    vec4 position = mv_matrix * a_vertex;
    v_light = light_position.xyz - position.xyz;
    v_normal = n_matrix * a_normal;
    v_rim = a_texcoord.y;
    gl_Position = mvp_matrix * a_vertex;
}
