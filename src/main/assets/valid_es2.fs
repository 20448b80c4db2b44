precision mediump float;
uniform float alpha;
uniform vec4 colour;
uniform vec4 edge;
uniform vec4 light_ambient;
uniform vec4 light_diffuse;
uniform vec4 light_specular;
varying float v_rim;
varying vec3 v_normal;
varying vec3 v_light;

void main() {
    vec3 n = normalize(v_normal);
    vec3 l = normalize(v_light);
    vec4 base = mix(colour, edge, v_rim);
    vec3 lit = base.rgb * (light_ambient.rgb + light_diffuse.rgb * max(dot(n, l), 0.0))
            + light_specular.rgb * max(dot(n, l), 0.0);
    gl_FragColor = vec4(lit, alpha);
}
