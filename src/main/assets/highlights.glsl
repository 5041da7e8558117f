precision highp float;

varying vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform float highlights;

const vec3 luminanceWeighting = vec3(0.3, 0.3, 0.3);

void main()
{
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    float luminance = max(dot(source.rgb, luminanceWeighting), 0.0001);
    float highlight = clamp((1.0 - (pow(1.0 - luminance, 1.0 / (2.0 - highlights)) + (-0.8) * pow(1.0 - luminance, 2.0 / (2.0 - highlights)))) - luminance, -1.0, 0.0);
    gl_FragColor = vec4((luminance + highlight) * (source.rgb / luminance), source.a);
}
