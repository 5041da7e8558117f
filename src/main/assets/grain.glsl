precision mediump float;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

uniform float intensity;

void main()
{
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    vec4 grain = texture2D(inputImageTexture2, textureCoordinate2);
    gl_FragColor = vec4(base.rgb + (grain.rgb - 0.5) * intensity, base.a);
}
