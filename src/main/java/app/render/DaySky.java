package app.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import adapter.TaggedAdapter;
import app.moon.MoonBitmapRenderer;
import app.moon.util.AppUtils;
import sprite.SkyLayer;

public final class DaySky extends SkyRenderer {

	@Override
	public final void onDrawFrame() {
		limitFrameRate();
		// First pass renders into the reflection framebuffer at 512x512.
		int[] secondaryTextures = framebuffers.reflectionFramebuffer;
		int id = secondaryTextures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id);
		GLES20.glViewport(0, 0, 512, 512);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		SkyLayer skyLayer = glowSprite;
		if (skyLayer != null) {
			skyLayer.draw(sunTransform, cameraPosition, upVector);
		}

		Matrix4 cam = cameraPosition;
		// Camera element 1 is negated for this pass. It must be negated back before the main pass.
		cam.elements[1] = -cam.elements[1];
		flareSprite.draw(flareTransform, cameraPosition, upVector);
		SkyLayer anim = sunDiskSprite;
		if (anim != null) {
			anim.draw(sunDiskTransform, cameraPosition, upVector);
		}

		if (timeMode < 4) {
			renderCloudSprite(cameraPosition, upVector);
		}

		if (AppUtils.showDolphins
				&& !cloudTransforms.isEmpty()
				&& !cloudSprites.isEmpty()) {
			for (int i = 0; i < cloudTransforms.size(); i++) {
				// timeScale holds the seconds elapsed over the previous frame, so each phase
				// advances by 150 per second.
				cloudTransforms.get(i)
						.rotate(cloudTransforms.get(i).baseAngle
								+ SkyRenderer.timeScale * 150.0f);
				cloudTransforms.get(i).heading = cloudTransforms.get(i).baseAngle - 90.0f;
				cloudTransforms.get(i).updateTransform();
				cloudSprites.get(i).draw(cloudTransforms.get(i),
						cameraPosition, upVector);
			}
		}

		cameraPosition.elements[1] =
				-cameraPosition.elements[1];
		// Second pass renders into the refraction framebuffer and also moves the moon.
		int thirdId = framebuffers.refractionFramebuffer[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, thirdId);
		GLES20.glViewport(0, 0, 512, 512);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// The moon moves only while speed is non-zero. Progress runs from 0 at cloudSpeed toward
		// ±1 at sunSize. For example, cloudSpeed 2, sunSize 0 and y 1 give progress -0.5 and a
		// depth of -35. Equal ends make the distance 0 and the progress non-finite.
		if (cloudSprite != null && Math.abs(probeTransform.speed) > 0.0f) {
			float y = probeTransform.matrix[1];
			float start = cloudSpeed;
			float distance = java.lang.Math.abs(start - sunSize);
			float progress = (y - start) / distance;
			float targetAngle = -40.0f + -10.0f * progress;
			int loc = AppUtils.moonLocation;
			// Location 0 descends until it reaches target. It then snaps to target, stops,
			// switches to location 1 and stores the new location.
			if (loc == 0) {
				if (probeTransform.matrix[1] > probeTransform.target) {
					probeTransform.setY(probeTransform.matrix[1]
							+ probeTransform.speed * SkyRenderer.timeScale);
					probeTransform.heading = sunWobble
							* (float) (AppUtils.southernHemisphere ? -1 : 1)
							* (float) (timeOfDay < Math.PI ? 1 : -1)
							* progress;
					probeTransform.setZ(targetAngle);
				} else {
					probeTransform.setY(probeTransform.target);
					probeTransform.speed = 0.0f;
					probeTransform.target = 0.0f;
					AppUtils.moonLocation = 1;
					AppUtils.putIntPref(1, "moonLocation");
				}
			} else if (loc == 1) {
				// This move rises to sunSize and clears wasSkyEnabled without changing the
				// location.
				if (wasSkyEnabled) {
					if (probeTransform.matrix[1] < sunSize) {
						probeTransform.setY(probeTransform.matrix[1]
								+ probeTransform.speed * SkyRenderer.timeScale);
					} else {
						probeTransform.setY(sunSize);
						probeTransform.speed = 0.0f;
						probeTransform.target = 0.0f;
						wasSkyEnabled = false;
					}
				} else if (probeTransform.matrix[1] < probeTransform.target) {
					probeTransform.setY(probeTransform.matrix[1]
							+ probeTransform.speed * SkyRenderer.timeScale);
					probeTransform.heading = sunWobble
							* (float) (AppUtils.southernHemisphere ? -1 : 1)
							* (float) (timeOfDay < Math.PI ? 1 : -1)
							* progress;
					probeTransform.setZ(targetAngle);
				} else {
					probeTransform.setY(probeTransform.target);
					probeTransform.speed = 0.0f;
					probeTransform.target = 0.0f;
					AppUtils.moonLocation = 0;
					AppUtils.putIntPref(0, "moonLocation");
				}
			}
		}

		if (timeMode < 4) {
			renderCloudSprite(cameraPosition, downVector);
		}

		// Main pass draws to the default framebuffer.
		framebuffers.bindDefaultFramebuffer();
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		SkyLayer baseSky = glowSprite;
		if (baseSky != null) {
			baseSky.draw(sunTransform,
					cameraPosition,
					new float[]{0.0f, -1.0f, 0.0f, 10000.0f});
		}

		waterShader.render(sunPositionTracker, cameraPosition);
		if (AppUtils.showRandomStaticStars
				&& !starTransforms.isEmpty()
				&& !starSprites.isEmpty()) {
			renderStars();
		}

		flareSprite.draw(flareTransform, cameraPosition, upVector);
		// lighthouseFar decides whether the sun disk is drawn before or after the horizon glow
		// sprite.
		if (AppUtils.lighthouseFar) {
			SkyLayer sunBackdrop = sunDiskSprite;
			if (sunBackdrop != null) {
				sunBackdrop.draw(sunDiskTransform, cameraPosition, upVector);
			}
		}

		if (AppUtils.showShip && horizonGlowSprite != null) {
			horizonGlowSprite.draw(horizonTransform, cameraPosition, upVector);
			if (horizonGlowSprite.animation.rotation
					> sunAngle * -3.0f * 180.0f / Math.PI) {
				horizonGlowSprite.animation.rotation = computeHorizonAngle(sunAngle);
			}
		}

		if (!AppUtils.lighthouseFar) {
			SkyLayer sunBackdrop = sunDiskSprite;
			if (sunBackdrop != null) {
				sunBackdrop.draw(sunDiskTransform, cameraPosition, upVector);
			}
		}

		if (!AppUtils.lighthouseFar) {
			if (sunDiskSprite != null && sunHaloAnimation != null) {
				sunHaloAnimation.draw(sunHaloTransform, cameraPosition, upVector);
			}
		} else if (sunDiskSprite != null && moonAnimation != null) {
			moonAnimation.draw(moonTransform, cameraPosition, upVector);
		}

		if (timeMode < 4) {
			renderCloudSprite(cameraPosition, upVector);
		}

		if (AppUtils.showDolphins
				&& !cloudTransforms.isEmpty()
				&& !cloudSprites.isEmpty()) {
			for (int j = 0; j < cloudSprites.size(); j++) {
				cloudSprites.get(j).draw(cloudTransforms.get(j),
						cameraPosition, upVector);
				if (cloudSprites.get(j).animation.rotation
						> sunAngle * -3.0f * 180.0f / Math.PI) {
					// Resets the rotation to sunAngle in degrees minus a random 0 to 45.
					cloudSprites.get(j).animation.rotation =
							(float) (sunAngle * 180.0f / Math.PI)
									- (float) (java.lang.Math.random() * 45.0);
				}
			}
		}

		if (AppUtils.showBirds
				&& !birdTransforms.isEmpty()
				&& !birdSprites.isEmpty()) {
			updateBirds();
		}

		if (AppUtils.showBirds
				&& !shootingStarTransforms.isEmpty()
				&& !shootingStarSprites.isEmpty()) {
			updateShootingStars();
		}

		// Stored after all drawing so that the next frame uses this frame's duration.
		SkyRenderer.timeScale =
				(float) (java.lang.System.currentTimeMillis() - SkyRenderer.initTimeMs) / 1000.0f;
		SkyRenderer.initTimeMs = java.lang.System.currentTimeMillis();
	}

	@Override
	public final void drawScene(int width,
							   int height,
							   Matrix4 projection) {
		jitter = 9.0f;
		super.drawScene(width, height,
				projection);
		wasSkyEnabled = false;
		if (AppUtils.moonGlow) {
			probeTransform.size = 0.36F;
		} else {
			probeTransform.size = 0.2F;
		}

		probeTransform.speed = 0.0F;
		float scaledSize = probeTransform.size * AppUtils.moonSize;
		cloudSpeed = this.getScreenY(width, height, state.level, -40.0F);
		if (AppUtils.moonGlow) {
			// Equals scaledSize * 0.2778. For example, scale 0.36 and moonSize 100 give 36 / 2 - 8
			// = 10.
			sunSize = scaledSize / 2.0F - scaledSize * 0.5555556F * 160.0F / 400.0F;
		} else {
			sunSize = scaledSize / 2.0F;
		}

		timeOfDay = SkyRenderer.getRotationAngle();
		// The value is 0 at π and rises to 50 at π/2 and 3π/2. For example, 2.356 gives 25.
		// Outside that range it stays 50.
		if (timeOfDay > 1.5707963267948966 && timeOfDay < 4.71238898038469) {
			sunWobble = (float) (java.lang.Math.abs(timeOfDay - Math.PI) * 50.0F / 1.5707963267948966);
		} else {
			sunWobble = 50.0F;
		}

		if (AppUtils.moonLocation == 0 || !SkyRenderer.isNightAngle(timeOfDay)) {
			probeTransform.setZ(-40.0F);
			probeTransform.heading = 0.0F;
			probeTransform.setY(cloudSpeed);
			if (!starTransforms.isEmpty()) {
				repositionHiddenStars();
			}
		} else {
			probeTransform.setZ(-30.0F);
			probeTransform.heading = sunWobble
					* (float) (AppUtils.southernHemisphere ? 1 : -1)
					* (float) (timeOfDay < Math.PI ? 1 : -1);
			probeTransform.setY(sunSize);
		}

		SkyLayer mSprite = cloudSprite;
		// The cached moon bitmap is kept only if all of these hold: same size, under an hour old,
		// clock not moved back, known and unchanged night state, and unchanged phase, hemisphere
		// and glow setting.
		if (mSprite != null
				&& AppUtils.moonSize == (int) mSprite.width
				&& java.lang.System.currentTimeMillis() - startTimeMs <= 3600000L
				&& java.lang.System.currentTimeMillis() - startTimeMs >= 0L
				&& lastState != -1
				&& (lastState < 0
				|| lastState == 1 == SkyRenderer.isNightAngle(timeOfDay))
				&& timeMode == AppUtils.moonPhase
				&& initialized == AppUtils.southernHemisphere
				&& lastUseFlag == AppUtils.moonGlow) {
			// this branch intentionally does nothing
		} else {
			double moonAngle;
			// In effect: below π/2 the angle is 20, up to 3π/2 it is 0, and above that it is -20.
			if (timeOfDay < 1.5707963267948966) {
				moonAngle = 20.0;
			} else if (timeOfDay <= Math.PI
					|| timeOfDay <= 4.71238898038469) {
				moonAngle = 0.0;
			} else {
				moonAngle = -20.0;
			}

			int moonSize;
			// 401 within 0.628 rad of 0 or 2π, otherwise 400.
			if (timeOfDay <= 0.6283185400806344
					|| timeOfDay >= 5.654866626658817) {
				moonSize = 401;
			} else {
				moonSize = 400;
			}

			MoonBitmapRenderer moonRenderer = new MoonBitmapRenderer(context.getResources(), moonSize);
			Bitmap rendered = moonRenderer.renderMoonPhase(timeOfDay, 0, 90,
					AppUtils.southernHemisphere
							? 180 - (int) moonAngle
							: (int) moonAngle,
					false,
					SkyRenderer.isNightAngle(timeOfDay) ? 3 : 2, 0);
			if (moonRenderer.sourceBitmap != null) {
				moonRenderer.sourceBitmap.recycle();
			}

			moonRenderer.sourcePixels = null;
			moonRenderer.outputPixels = null;
			if (AppUtils.moonGlow) {
				Bitmap glowed = MoonBitmapRenderer.addGlowBorder(rendered);
				// addGlowBorder may return its input, which is recycled only when a new bitmap
				// replaced it.
				if (glowed != rendered) {
					rendered.recycle();
				}

				rendered = glowed;
			}

			if (rendered != null) {
				SkyLayer existing = cloudSprite;
				// A sprite of the same size keeps its object and only gets a new texture; one of
				// another size is released before its replacement is built.
				if (existing != null
						&& AppUtils.moonSize == (int) existing.width) {
					existing.release();
					cloudSprite.textureId =
							TaggedAdapter.loadTexture(rendered, true);
				} else {
					if (existing != null) {
						existing.release();
						existing.animation.release();
					}
					cloudSprite = new SkyLayer(textureLoader, rendered,
							AppUtils.moonSize, AppUtils.moonSize);
				}
			} else if (cloudSprite != null) {
				cloudSprite.release();
				cloudSprite.animation.release();
				cloudSprite = null;
			}

			// The cache keys are recorded only after a regeneration.
			startTimeMs = java.lang.System.currentTimeMillis();
			timeMode = AppUtils.moonPhase;
			initialized = AppUtils.southernHemisphere;
			lastUseFlag = AppUtils.moonGlow;
		}

		SkyLayer mSprite2 = cloudSprite;
		if (mSprite2 != null) {
			mSprite2.draw(camera);
		}

		lastState = SkyRenderer.isNightAngle(timeOfDay) ? 1 : 0;
		lastSkyName = state.sceneName;
	}
}
