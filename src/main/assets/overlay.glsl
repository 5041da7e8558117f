precision mediump float;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

uniform float intensity;
uniform int inverted;

void main()
{
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);

    if (inverted == 0) {
        gl_FragColor = overlay * intensity + base;
    } else {
        gl_FragColor = overlay * (-intensity) + base;
    }
}
