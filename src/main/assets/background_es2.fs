precision mediump float;
uniform sampler2D normalMap;
uniform vec4 light_ambient;
uniform vec4 light_diffuse;
uniform vec4 light_specular;
varying vec2 v_texcoord;
varying vec3 v_light;
varying vec3 v_eye;

void main() {
    vec3 n = normalize(texture2D(normalMap, v_texcoord).xyz * 2.0 - 1.0);
    vec3 l = normalize(v_light);
    vec3 h = normalize(l + normalize(v_eye));
    vec3 colour = vec3(0.25, 0.2, 0.15);
    vec3 lit = colour * (light_ambient.rgb + light_diffuse.rgb * max(dot(n, l), 0.0))
            + light_specular.rgb * pow(max(dot(n, h), 0.0), 16.0);
    gl_FragColor = vec4(lit, 1.0);
}
