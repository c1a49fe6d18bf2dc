/*
 * Renders each frame of the sky and water scene in three passes, and builds the moon sprite when
 * the surface changes. onDrawFrame draws the sky, flare, lighthouse, moon and dolphins into the
 * reflection framebuffer. It then steps any moon move and draws the moon into the refraction
 * framebuffer. Finally it draws the full scene to the default framebuffer and stamps the frame
 * time. drawScene places the moon at moonHighY or moonLowY, derives moonTilt from the phase angle,
 * and rebuilds the moon texture only when the cached one no longer matches the settings. A moon
 * move is started by SceneRenderer.startMoonMove setting moonTransform.target and speed, which
 * this code then carries out.
 */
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
		int[] reflectionFramebuffer = framebuffers.reflectionFramebuffer;
		int reflectionFramebufferId = reflectionFramebuffer[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, reflectionFramebufferId);
		GLES20.glViewport(0, 0, 512, 512);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		SkyLayer skyLayer = skySprite;
		if (skyLayer != null) {
			skyLayer.draw(skyTransform, cameraPosition, upVector);
		}

		Matrix4 cam = cameraPosition;
		// Negates element 1 of cameraPosition for the draws in this pass. The negation after the
		// dolphin loop restores it, so the later passes see the original sign.
		cam.elements[1] = -cam.elements[1];
		flareSprite.draw(flareTransform, cameraPosition, upVector);
		SkyLayer anim = lighthouseSprite;
		if (anim != null) {
			anim.draw(lighthouseTransform, cameraPosition, upVector);
		}

		// The moon is drawn only while lastMoonPhase is below 4. drawScene sets lastMoonPhase when
		// it rebuilds the texture.
		if (lastMoonPhase < 4) {
			renderMoon(cameraPosition, upVector);
		}

		if (AppUtils.showDolphins
				&& !dolphinTransforms.isEmpty()
				&& !dolphinSprites.isEmpty()) {
			// Both dolphin lists are read with one index, here and in the final pass, so they need
			// equal lengths.
			for (int i = 0; i < dolphinTransforms.size(); i++) {
				// timeScale holds the seconds elapsed over the previous frame, so each phase
				// advances by 150 per second.
				dolphinTransforms.get(i)
						.rotate(dolphinTransforms.get(i).baseAngle
								+ SkyRenderer.timeScale * 150.0f);
				dolphinTransforms.get(i).heading = dolphinTransforms.get(i).baseAngle - 90.0f;
				dolphinTransforms.get(i).updateTransform();
				dolphinSprites.get(i).draw(dolphinTransforms.get(i),
						cameraPosition, upVector);
			}
		}

		// Restores the sign of element 1 before the refraction pass.
		cameraPosition.elements[1] =
				-cameraPosition.elements[1];
		// Second pass renders into the refraction framebuffer and also moves the moon.
		int refractionFramebufferId = framebuffers.refractionFramebuffer[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, refractionFramebufferId);
		GLES20.glViewport(0, 0, 512, 512);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// The moon moves only while speed is non-zero. Progress runs from 0 at moonHighY toward
		// ±1 at moonLowY. For example, moonHighY 2, moonLowY 0 and y 1 give progress -0.5 and a
		// depth of -35. Equal ends make the distance 0 and the progress non-finite.
		if (moonSprite != null && Math.abs(moonTransform.speed) > 0.0f) {
			float y = moonTransform.position[1];
			float start = moonHighY;
			float distance = Math.abs(start - moonLowY);
			float progress = (y - start) / distance;
			float targetAngle = -40.0f + -10.0f * progress;
			// At location 0 the move continues while y is above target. With speed -2 from
			// startMoonMove and a timeScale of 0.016 s, y falls by 0.032 per frame.
			int loc = AppUtils.moonLocation;
			if (loc == 0) {
				if (moonTransform.position[1] > moonTransform.target) {
					moonTransform.setY(moonTransform.position[1]
							+ moonTransform.speed * SkyRenderer.timeScale);
					// heading scales moonTilt by progress, flipped in the southern hemisphere and
					// flipped again once moonPhaseAngle reaches π. With moonTilt 50 and progress
					// -0.5, in the north before π, it is -25.
					moonTransform.heading = moonTilt
							* (float) (AppUtils.southernHemisphere ? -1 : 1)
							* (float) (moonPhaseAngle < Math.PI ? 1 : -1)
							* progress;
					moonTransform.setZ(targetAngle);
				} else {
					// Once y is at or below target, the moon snaps to target and the move stops.
					// Location 1 is then kept in AppUtils and saved as a preference.
					moonTransform.setY(moonTransform.target);
					moonTransform.speed = 0.0f;
					moonTransform.target = 0.0f;
					AppUtils.moonLocation = 1;
					AppUtils.putIntPref(1, "moonLocation");
				}
			} else if (loc == 1) {
				// This move rises to moonLowY and clears wasSkyEnabled without changing the
				// location.
				if (wasSkyEnabled) {
					if (moonTransform.position[1] < moonLowY) {
						moonTransform.setY(moonTransform.position[1]
								+ moonTransform.speed * SkyRenderer.timeScale);
					} else {
						moonTransform.setY(moonLowY);
						moonTransform.speed = 0.0f;
						moonTransform.target = 0.0f;
						wasSkyEnabled = false;
					}
				} else if (moonTransform.position[1] < moonTransform.target) {
					moonTransform.setY(moonTransform.position[1]
							+ moonTransform.speed * SkyRenderer.timeScale);
					moonTransform.heading = moonTilt
							* (float) (AppUtils.southernHemisphere ? -1 : 1)
							* (float) (moonPhaseAngle < Math.PI ? 1 : -1)
							* progress;
					moonTransform.setZ(targetAngle);
				} else {
					// Arriving at target sets the location back to 0 and saves it.
					moonTransform.setY(moonTransform.target);
					moonTransform.speed = 0.0f;
					moonTransform.target = 0.0f;
					AppUtils.moonLocation = 0;
					AppUtils.putIntPref(0, "moonLocation");
				}
			}
		}

		// Draws the moon with downVector into the refraction framebuffer, after this frame's
		// movement step.
		if (lastMoonPhase < 4) {
			renderMoon(cameraPosition, downVector);
		}

		// The third pass draws the full scene into the default framebuffer.
		framebuffers.bindDefaultFramebuffer();
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		SkyLayer sky = skySprite;
		if (sky != null) {
			// A fixed vector takes the place of upVector here, allocated anew on each frame.
			sky.draw(skyTransform,
					cameraPosition,
					new float[]{0.0f, -1.0f, 0.0f, 10000.0f});
		}

		// Water is drawn only after both offscreen passes have filled their framebuffers.
		waterRenderer.render(waterScene, cameraPosition);
		if (AppUtils.showRandomStaticStars
				&& !starTransforms.isEmpty()
				&& !starSprites.isEmpty()) {
			renderStars();
		}

		flareSprite.draw(flareTransform, cameraPosition, upVector);
		// lighthouseFar decides whether the lighthouse is drawn before or after the ship
		// sprite.
		if (AppUtils.lighthouseFar) {
			SkyLayer lighthouse = lighthouseSprite;
			if (lighthouse != null) {
				lighthouse.draw(lighthouseTransform, cameraPosition, upVector);
			}
		}

		if (AppUtils.showShip && shipSprite != null) {
			shipSprite.draw(shipTransform, cameraPosition, upVector);
			// The rotation is reset when it is above -3 × viewEdgeAngle in degrees. A
			// viewEdgeAngle of 0.5 gives a threshold of about -85.9.
			if (shipSprite.animation.rotation
					> viewEdgeAngle * -3.0f * 180.0f / Math.PI) {
				shipSprite.animation.rotation = computeShipAngle(viewEdgeAngle);
			}
		}

		if (!AppUtils.lighthouseFar) {
			SkyLayer lighthouse = lighthouseSprite;
			if (lighthouse != null) {
				lighthouse.draw(lighthouseTransform, cameraPosition, upVector);
			}
		}

		// Only one strobe is drawn, the one matching the lighthouse position, and only when
		// lighthouseSprite exists.
		if (!AppUtils.lighthouseFar) {
			if (lighthouseSprite != null && nearStrobeAnimation != null) {
				nearStrobeAnimation.draw(nearStrobeTransform, cameraPosition, upVector);
			}
		} else if (lighthouseSprite != null && farStrobeAnimation != null) {
			farStrobeAnimation.draw(farStrobeTransform, cameraPosition, upVector);
		}

		// The moon is drawn again in the final pass, after the lighthouse, ship and strobe.
		if (lastMoonPhase < 4) {
			renderMoon(cameraPosition, upVector);
		}

		if (AppUtils.showDolphins
				&& !dolphinTransforms.isEmpty()
				&& !dolphinSprites.isEmpty()) {
			for (int j = 0; j < dolphinSprites.size(); j++) {
				dolphinSprites.get(j).draw(dolphinTransforms.get(j),
						cameraPosition, upVector);
				if (dolphinSprites.get(j).animation.rotation
						> viewEdgeAngle * -3.0f * 180.0f / Math.PI) {
					// Resets the rotation to viewEdgeAngle in degrees minus a random 0 to 45.
					dolphinSprites.get(j).animation.rotation =
							(float) (viewEdgeAngle * 180.0f / Math.PI)
									- (float) (Math.random() * 45.0);
				}
			}
		}

		if (AppUtils.showBirds
				&& !birdTransforms.isEmpty()
				&& !birdSprites.isEmpty()) {
			updateBirds();
		}

		// Shooting stars are switched by the showBirds setting too.
		if (AppUtils.showBirds
				&& !shootingStarTransforms.isEmpty()
				&& !shootingStarSprites.isEmpty()) {
			updateShootingStars();
		}

		// timeScale becomes the seconds since the last stamp, and the stamp is then reset. The
		// next frame therefore moves objects by the time this one took; 16 ms gives 0.016.
		SkyRenderer.timeScale =
				(float) (System.currentTimeMillis() - SkyRenderer.initTimeMs) / 1000.0f;
		SkyRenderer.initTimeMs = System.currentTimeMillis();
	}

	@Override
	public final void drawScene(int width,
							   int height,
							   Matrix4 projection) {
		starMinY = 9.0f;
		super.drawScene(width, height,
				projection);
		// Clearing wasSkyEnabled lets startMoonMove begin a new move.
		wasSkyEnabled = false;
		if (AppUtils.moonGlow) {
			moonTransform.size = 0.36F;
		} else {
			moonTransform.size = 0.2F;
		}

		// Any move in progress stops on each surface change.
		moonTransform.speed = 0.0F;
		float scaledSize = moonTransform.size * AppUtils.moonSize;
		moonHighY = this.getScreenY(width, height, state.moonLevel, -40.0F);
		if (AppUtils.moonGlow) {
			// With glow, moonLowY works out to about 0.2778 × scaledSize, so size 0.36 with
			// moonSize 1 gives 0.1. Without glow it is half of scaledSize.
			moonLowY = scaledSize / 2.0F - scaledSize * 0.5555556F * 160.0F / 400.0F;
		} else {
			moonLowY = scaledSize / 2.0F;
		}

		moonPhaseAngle = SkyRenderer.getMoonPhaseAngle();
		// moonTilt is 0 at phase π and grows linearly toward 50 at π/2 and 3π/2; phase 3π/4 gives
		// 25. Outside that band it stays 50.
		if (moonPhaseAngle > 1.5707963267948966 && moonPhaseAngle < 4.71238898038469) {
			moonTilt = (float) (Math.abs(moonPhaseAngle - Math.PI) * 50.0F / 1.5707963267948966);
		} else {
			moonTilt = 50.0F;
		}

		// Location 0, or a phase that is not a night angle, puts the moon high and upright at
		// depth -40 and repositions hidden stars. Otherwise the moon sits low at depth -30, tilted
		// by moonTilt.
		if (AppUtils.moonLocation == 0 || !SkyRenderer.isNightAngle(moonPhaseAngle)) {
			moonTransform.setZ(-40.0F);
			moonTransform.heading = 0.0F;
			moonTransform.setY(moonHighY);
			if (!starTransforms.isEmpty()) {
				repositionHiddenStars();
			}
		} else {
			moonTransform.setZ(-30.0F);
			moonTransform.heading = moonTilt
					* (float) (AppUtils.southernHemisphere ? 1 : -1)
					* (float) (moonPhaseAngle < Math.PI ? 1 : -1);
			moonTransform.setY(moonLowY);
		}

		SkyLayer mSprite = moonSprite;
		// The cached texture is kept only when all of these hold: its sprite width matches
		// moonSize, it was built within the last hour and not in the future, the night state is
		// known and unchanged, and phase, hemisphere and glow match the last build. A
		// lastNightState of -1 always forces a rebuild.
		if (mSprite != null
				&& AppUtils.moonSize == (int) mSprite.width
				&& System.currentTimeMillis() - moonBuiltMs <= 3600000L
				&& System.currentTimeMillis() - moonBuiltMs >= 0L
				&& lastNightState != -1
				&& (lastNightState < 0
				|| lastNightState == 1 == SkyRenderer.isNightAngle(moonPhaseAngle))
				&& lastMoonPhase == AppUtils.moonPhase
				&& lastSouthernHemisphere == AppUtils.southernHemisphere
				&& lastMoonGlow == AppUtils.moonGlow) {
			// this branch intentionally does nothing
		} else {
			double moonAngle;
			// moonAngle is 20 below π/2, -20 above 3π/2 and 0 in between. The southern hemisphere
			// passes 180 minus it, so 20 becomes 160.
			if (moonPhaseAngle < 1.5707963267948966) {
				moonAngle = 20.0;
			} else if (moonPhaseAngle <= Math.PI
					|| moonPhaseAngle <= 4.71238898038469) {
				moonAngle = 0.0;
			} else {
				moonAngle = -20.0;
			}

			int moonSize;
			// Phases within about 0.628 rad of zero pass 401 as the renderer's size argument; all
			// others pass 400.
			if (moonPhaseAngle <= 0.6283185400806344
					|| moonPhaseAngle >= 5.654866626658817) {
				moonSize = 401;
			} else {
				moonSize = 400;
			}

			MoonBitmapRenderer moonRenderer = new MoonBitmapRenderer(context.getResources(), moonSize);
			Bitmap rendered = moonRenderer.renderMoonPhase(moonPhaseAngle, 0, 90,
					AppUtils.southernHemisphere
							? 180 - (int) moonAngle
							: (int) moonAngle,
					false,
					SkyRenderer.isNightAngle(moonPhaseAngle) ? 3 : 2, 0);
			// After rendering, the source bitmap is recycled and both pixel arrays are dropped, so
			// only the returned bitmap is kept.
			if (moonRenderer.sourceBitmap != null) {
				moonRenderer.sourceBitmap.recycle();
			}

			moonRenderer.sourcePixels = null;
			moonRenderer.outputPixels = null;
			if (AppUtils.moonGlow) {
				Bitmap glowed = MoonBitmapRenderer.addGlowBorder(rendered);
				// addGlowBorder may return its own input, which must then not be recycled.
				if (glowed != rendered) {
					rendered.recycle();
				}

				rendered = glowed;
			}

			if (rendered != null) {
				SkyLayer existing = moonSprite;
				// A sprite of the same size keeps its object and only gets a new texture; one of
				// another size is released before its replacement is built.
				if (existing != null
						&& AppUtils.moonSize == (int) existing.width) {
					existing.release();
					moonSprite.textureId =
							TaggedAdapter.loadTexture(rendered, true);
				} else {
					if (existing != null) {
						existing.release();
						existing.animation.release();
					}
					moonSprite = new SkyLayer(textureLoader, rendered,
							AppUtils.moonSize, AppUtils.moonSize);
				}
			} else if (moonSprite != null) {
				moonSprite.release();
				moonSprite.animation.release();
				moonSprite = null;
			}

			// These stamps feed the reuse check on the next call.
			moonBuiltMs = System.currentTimeMillis();
			lastMoonPhase = AppUtils.moonPhase;
			lastSouthernHemisphere = AppUtils.southernHemisphere;
			lastMoonGlow = AppUtils.moonGlow;
		}

		SkyLayer mSprite2 = moonSprite;
		if (mSprite2 != null) {
			mSprite2.draw(camera);
		}

		// lastNightState is updated on every call, whether or not the texture was rebuilt.
		lastNightState = SkyRenderer.isNightAngle(moonPhaseAngle) ? 1 : 0;
		lastSkyName = state.sceneName;
	}
}
