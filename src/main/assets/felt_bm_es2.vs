// The felt: lit through its normal map, with the grid drawn over it at grid_alpha.
uniform mat4 mvp_matrix;
uniform mat4 mv_matrix;
uniform vec4 light_position;
attribute vec4 a_vertex;
attribute vec2 a_texcoord;
varying vec2 v_texcoord;
varying vec3 v_light;
varying vec3 v_eye;

void main() {
    vec4 position = mv_matrix * a_vertex;
    v_light = light_position.xyz - position.xyz;
    v_eye = -position.xyz;
    v_texcoord = a_texcoord;
    gl_Position = mvp_matrix * a_vertex;
}
