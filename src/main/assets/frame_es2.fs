precision mediump float;
uniform sampler2D texture;
uniform float alpha;
uniform vec4 light_ambient;
uniform vec4 light_diffuse;
uniform vec4 light_specular;
varying vec2 v_texcoord;
varying vec3 v_normal;
varying vec3 v_light;
varying vec3 v_eye;

void main() {
    vec3 n = normalize(v_normal);
    vec3 l = normalize(v_light);
    vec3 h = normalize(l + normalize(v_eye));
    vec4 colour = texture2D(texture, v_texcoord);
    vec3 lit = colour.rgb * (light_ambient.rgb + light_diffuse.rgb * max(dot(n, l), 0.0))
            + light_specular.rgb * pow(max(dot(n, h), 0.0), 32.0);
    gl_FragColor = vec4(lit, alpha);
}
