precision mediump float;

varying vec2 vTextureCoord;
uniform sampler2D sTexture;

// Per band: hue shift (1 = none, ±1/12 of a turn at the ends), saturation and lightness factors (1 = none).
vec3 red;
vec3 orange;
vec3 yellow;
vec3 green;
vec3 blue;
vec3 purple;

vec3 rgb2hsv(vec3 c)
{
    vec4 k = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);
    vec4 p = mix(vec4(c.bg, k.wz), vec4(c.gb, k.xy), step(c.b, c.g));
    vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r));
    float d = q.x - min(q.w, q.y);
    return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + 1.0e-10)), d / (q.x + 1.0e-10), q.x);
}

vec3 hsv2rgb(vec3 c)
{
    vec3 p = abs(fract(c.xxx + vec3(1.0, 2.0 / 3.0, 1.0 / 3.0)) * 6.0 - 3.0);
    return c.z * mix(vec3(1.0), clamp(p - 1.0, 0.0, 1.0), c.y);
}

// How much a hue belongs to the band centred at centre (both 0..1 around the circle).
float band(float hue, float centre)
{
    float d = abs(hue - centre);
    return clamp(1.0 - min(d, 1.0 - d) * 10.0, 0.0, 1.0);
}

void main()
{
    vec4 color = texture2D(sTexture, vTextureCoord);
    vec3 hsv = rgb2hsv(color.rgb);
    vec3 shift = (red - 1.0) * band(hsv.x, 0.0)
            + (orange - 1.0) * band(hsv.x, 0.083)
            + (yellow - 1.0) * band(hsv.x, 0.167)
            + (green - 1.0) * band(hsv.x, 0.333)
            + (blue - 1.0) * band(hsv.x, 0.639)
            + (purple - 1.0) * band(hsv.x, 0.778);
    hsv.x = fract(hsv.x + shift.x);
    hsv.y = clamp(hsv.y * (1.0 + shift.y), 0.0, 1.0);
    hsv.z = clamp(hsv.z * (1.0 + shift.z), 0.0, 1.0);
    gl_FragColor = vec4(hsv2rgb(hsv), color.a);
}
