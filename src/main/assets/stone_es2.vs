// A stone: its top half takes the white left half of the granite atlas, its bottom half
// (a_colour 0.5) the black right half; id_x and id_y pick the cell of each stone.
uniform mat4 mvp_matrix;
uniform mat4 mv_matrix;
uniform mat3 n_matrix;
uniform vec4 light_position;
uniform float id_x;
uniform float id_y;
attribute vec4 a_vertex;
attribute vec3 a_normal;
attribute float a_colour;
varying vec2 v_texcoord;
varying vec3 v_normal;
varying vec3 v_light;
varying vec3 v_eye;

void main() {
    vec4 position = mv_matrix * a_vertex;
    v_light = light_position.xyz - position.xyz;
    v_eye = -position.xyz;
    v_normal = n_matrix * a_normal;
    v_texcoord = vec2(id_x + a_colour + a_vertex.x * 0.03125 / 28.0,
                      id_y + a_vertex.y * 0.0625 / 28.0);
    gl_Position = mvp_matrix * a_vertex;
}
