/*
 * libsketchndklibrary: the blur and sketch effects behind com.galderel.GaldeRel. Each call changes
 * its first bitmap in place. The pixels are reached through the Bitmap's own copyPixelsToBuffer and
 * copyPixelsFromBuffer (bytes R, G, B, A for ARGB_8888), which also write an immutable decoded
 * bitmap, as the NDK's lockPixels does.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	int w, h;
	unsigned char *px;
} Image;

static jmethodID method(JNIEnv *env, jobject bitmap, const char *name, const char *sig) {
	return (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), name, sig);
}

/* Copies the bitmap's pixels into img; 0 when there is no bitmap or the copy failed. */
static int readPixels(JNIEnv *env, jobject bitmap, Image *img) {
	if (bitmap == NULL) return 0;
	img->w = (*env)->CallIntMethod(env, bitmap, method(env, bitmap, "getWidth", "()I"));
	img->h = (*env)->CallIntMethod(env, bitmap, method(env, bitmap, "getHeight", "()I"));
	img->px = malloc((size_t) img->w * img->h * 4);
	jobject buffer = (*env)->NewDirectByteBuffer(env, img->px, (jlong) img->w * img->h * 4);
	(*env)->CallVoidMethod(env, bitmap, method(env, bitmap, "copyPixelsToBuffer", "(Ljava/nio/Buffer;)V"), buffer);
	if ((*env)->ExceptionCheck(env)) {
		free(img->px);
		return 0;
	}
	return 1;
}

static void writePixels(JNIEnv *env, jobject bitmap, Image *img) {
	jobject buffer = (*env)->NewDirectByteBuffer(env, img->px, (jlong) img->w * img->h * 4);
	(*env)->CallVoidMethod(env, bitmap, method(env, bitmap, "copyPixelsFromBuffer", "(Ljava/nio/Buffer;)V"), buffer);
}

static int clamp(int v) {
	return v < 0 ? 0 : v > 255 ? 255 : v;
}

static int grey(const unsigned char *p) {
	return (299 * p[0] + 587 * p[1] + 114 * p[2]) / 1000;
}

/* Gaussian blur of the colour channels with a 15-pixel kernel, one pass a direction; the edges
 * repeat the border pixels, so flat areas stay as they were. */
static void gaussianBlur(Image *img) {
	enum { R = 7 };
	float kernel[2 * R + 1], sum = 0;
	for (int i = -R; i <= R; i++) sum += kernel[i + R] = expf(-(float) (i * i) / (2 * 3.0f * 3.0f));
	for (int i = 0; i <= 2 * R; i++) kernel[i] /= sum;
	int w = img->w, h = img->h;
	unsigned char *tmp = malloc((size_t) w * h * 4);
	memcpy(tmp, img->px, (size_t) w * h * 4);
	for (int pass = 0; pass < 2; pass++) {
		unsigned char *src = pass ? tmp : img->px, *dst = pass ? img->px : tmp;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				for (int c = 0; c < 3; c++) {
					float v = 0;
					for (int k = -R; k <= R; k++) {
						int sx = pass ? x : x + k, sy = pass ? y + k : y;
						sx = sx < 0 ? 0 : sx >= w ? w - 1 : sx;
						sy = sy < 0 ? 0 : sy >= h ? h - 1 : sy;
						v += kernel[k + R] * src[((size_t) sy * w + sx) * 4 + c];
					}
					dst[((size_t) y * w + x) * 4 + c] = (unsigned char) clamp((int) (v + 0.5f));
				}
	}
	free(tmp);
}

/* Sets a pixel from its sketch value (255 is bare paper): colour mixes in the source's own colour,
 * gamma above 1 darkens the strokes and below 1 lightens them, tint colours the paper. */
static void shade(unsigned char *p, int value, float colour, float gamma, int tint) {
	float v = 255.0f * powf(value / 255.0f, gamma);
	for (int c = 0; c < 3; c++) {
		float paper = colour * p[c] + (1 - colour) * 255;
		int t = (tint >> (16 - 8 * c)) & 0xFF;
		p[c] = (unsigned char) clamp((int) (v * paper / 255 * t / 255));
	}
}

/* Multiplies the texture into the result, pixel for pixel. */
static void blendTexture(JNIEnv *env, Image *img, jobject texture, jint useTexture) {
	Image tex;
	if (!useTexture || !readPixels(env, texture, &tex)) return;
	for (int y = 0; y < img->h && y < tex.h; y++)
		for (int x = 0; x < img->w && x < tex.w; x++)
			for (int c = 0; c < 3; c++)
				img->px[((size_t) y * img->w + x) * 4 + c] =
						img->px[((size_t) y * img->w + x) * 4 + c] * tex.px[((size_t) y * tex.w + x) * 4 + c] / 255;
	free(tex.px);
}

#define WHITE 0xFFFFFF
#define SEPIA 0xF0D8B0
#define BLUE 0xB8D0FF
#define GREEN 0xC8F0C0
#define ROSE 0xFFC8D8

/* Pencil sketches: a colour dodge of the picture's grey against its blurred grey, then shaded. */
static const struct {
	int effect;
	float colour, gamma;
	int tint;
} pencils[] = {
	{1, 0, 1.0f, WHITE}, {3, 0, 2.0f, WHITE}, {6, 1, 1.0f, WHITE}, {14, 0, 0.6f, WHITE},
	{15, 0.5f, 1.5f, WHITE}, {20, 0, 1.0f, SEPIA}, {21, 1, 2.0f, WHITE}, {27, 0, 3.0f, WHITE},
	{28, 0, 1.0f, BLUE}, {29, 0.5f, 1.0f, WHITE}, {30, 0, 1.5f, SEPIA}, {31, 1, 0.7f, WHITE},
	{32, 0, 1.2f, GREEN}, {33, 0.3f, 2.5f, WHITE}, {34, 0, 1.0f, ROSE}, {35, 1, 1.5f, SEPIA},
	{36, 0, 4.0f, BLUE}, {37, 0.7f, 1.2f, ROSE},
};

/* Sketches from the picture alone: its edges (Sobel on the grey) drawn as strokes, optionally
 * cut to black and white at threshold, or inverted into light lines on black. */
static const struct {
	int effect;
	float gain, colour;
	int threshold, invert;
} strokes[] = {
	{2, 1.0f, 0, 0, 0}, {9, 1.0f, 1, 0, 0}, {10, 2.5f, 0, 0, 0}, {22, 1.0f, 0, 200, 0}, {26, 1.5f, 0, 0, 1},
};

static void edgeSketch(Image *img, int s) {
	int w = img->w, h = img->h;
	unsigned char *g = malloc((size_t) w * h);
	for (size_t i = 0; i < (size_t) w * h; i++) g[i] = (unsigned char) grey(img->px + i * 4);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			int xl = x > 0 ? x - 1 : x, xr = x < w - 1 ? x + 1 : x;
			int yu = y > 0 ? y - 1 : y, yd = y < h - 1 ? y + 1 : y;
#define G(xx, yy) g[(size_t) (yy) * w + (xx)]
			int gx = G(xr, yu) + 2 * G(xr, y) + G(xr, yd) - G(xl, yu) - 2 * G(xl, y) - G(xl, yd);
			int gy = G(xl, yd) + 2 * G(x, yd) + G(xr, yd) - G(xl, yu) - 2 * G(x, yu) - G(xr, yu);
#undef G
			int v = clamp(255 - (int) ((abs(gx) + abs(gy)) * strokes[s].gain / 2));
			if (strokes[s].threshold) v = v >= strokes[s].threshold ? 255 : 0;
			if (strokes[s].invert) v = 255 - v;
			shade(img->px + ((size_t) y * w + x) * 4, v, strokes[s].colour, 1.0f, WHITE);
		}
	free(g);
}

JNIEXPORT void JNICALL Java_com_galderel_GaldeRel_applyGaldeRel(JNIEnv *env, jobject thiz,
		jobject source, jobject texture, jint effect, jint useTexture) {
	Image img;
	if (!readPixels(env, source, &img)) return;
	if (effect == 0) gaussianBlur(&img);
	for (size_t s = 0; s < sizeof strokes / sizeof strokes[0]; s++)
		if (strokes[s].effect == effect) edgeSketch(&img, (int) s);
	blendTexture(env, &img, texture, useTexture);
	writePixels(env, source, &img);
	free(img.px);
}

JNIEXPORT void JNICALL Java_com_galderel_GaldeRel_applyGaldeRelWithGauss(JNIEnv *env, jobject thiz,
		jobject source, jobject gauss, jobject texture, jint effect, jint useTexture) {
	Image img, blur;
	if (!readPixels(env, source, &img)) return;
	if (!readPixels(env, gauss, &blur)) {
		free(img.px);
		return;
	}
	for (size_t s = 0; s < sizeof pencils / sizeof pencils[0]; s++) {
		if (pencils[s].effect != effect) continue;
		for (int y = 0; y < img.h; y++)
			for (int x = 0; x < img.w; x++) {
				unsigned char *p = img.px + ((size_t) y * img.w + x) * 4;
				int b = y < blur.h && x < blur.w ? grey(blur.px + ((size_t) y * blur.w + x) * 4) : grey(p);
				int dodge = b == 0 ? 255 : clamp(grey(p) * 255 / b);
				shade(p, dodge, pencils[s].colour, pencils[s].gamma, pencils[s].tint);
			}
	}
	blendTexture(env, &img, texture, useTexture);
	writePixels(env, source, &img);
	free(img.px);
	free(blur.px);
}
