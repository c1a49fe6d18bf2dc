/*
 * Renders a layered scene whose moon is placed from real astronomy. Each frame, drawScene works
 * out the moon's altitude from the current time and the stored latitude and longitude, and scales
 * it to a screen height. It rebuilds the moon bitmap and sprite only when recorded settings
 * change, the night state flips, or the sprite is over two minutes old. onDrawFrame renders a
 * mirrored reflection pass and a moon-only refraction pass into 512-pixel offscreen framebuffers,
 * then draws the main pass to the screen. The two methods share lastMoonPhase, which gates every
 * moon draw, and timeScale, which carries frame duration into the dolphin motion.
 */
package app.render

import android.graphics.Bitmap
import android.opengl.GLES20
import app.moon.MoonBitmapRenderer
import app.moon.util.AppUtils
import astronomy.Astronomy
import ephemeris.CalendarFields
import ephemeris.EphemerisValues
import ephemeris.JulianConverter
import geometry.Coordinates
import geometry.UnitVector
import solar.SunPosition
import rotation.Rotation
import sidereal.SiderealTime
import sprite.SkyLayer
import adapter.TaggedAdapter
import java.util.Calendar

class RealMoonSky : SkyRenderer() {

    /**
     * Positions the moon from the current time and location every frame, and rebuilds the
     * moon sprite only when its inputs change or it has aged.
     */
    override fun drawScene(viewportWidth: Int, viewportHeight: Int, projectionMatrix: Matrix4) {
        // Runs before any moon work, so the moon sprite drawn near the end of this method is drawn
        // after whatever the base call produces.
        super.drawScene(viewportWidth, viewportHeight, projectionMatrix)
        wasSkyEnabled = false
        // Read every frame. Its night test is compared with lastNightState, which is set from this
        // same value at the end of the method, so a flip between two consecutive frames forces a
        // rebuild.
        moonPhaseAngle = getMoonPhaseAngle()
        if (AppUtils.moonGlow) {
            moonTransform.size = 0.36f
        }
        else {
            moonTransform.size = 0.2f
        }
        moonTransform.speed = 0.0f
        // The same -59.8 depth feeds both the screen height and the moon, so the two refer to
        // one point.
        moonHighY = getScreenY(viewportWidth, viewportHeight, 0, -59.8f)
        moonTilt = 0.0f
        moonTransform.setZ(-59.8f)
        moonTransform.heading = 0.0f
        val latitudeDegrees = AppUtils.latitude
        val longitudeDegrees = AppUtils.longitude
        val ephemerisValues = EphemerisValues()
        // Calendar.getInstance gives the current instant in the default time zone, so the position
        // follows the device clock.
        val calendarFields = CalendarFields(Calendar.getInstance())
        val julianConverter = JulianConverter()
        julianConverter.computeFromDate(calendarFields)
        // Moon coordinates from Julian centuries since J2000; the right ascension feeds the hour
        // angle.
        Astronomy.computeMoonPosition(
            julianConverter.centuriesJ2000,
            ephemerisValues
        )
        val julianDay = julianConverter.julianDay
        // 0.017453292519943295 is pi/180, turning degrees into radians.
        val radianLatitude = latitudeDegrees * 0.017453292519943295
        val hourAngle = SiderealTime.hourAngle(
            longitudeDegrees * 0.017453292519943295,
            julianDay,
            ephemerisValues.rightAscension
        )
        val first = Coordinates(
            hourAngle,
            ephemerisValues.declination
        )
        val transform = UnitVector(first)
        // 1.5707963267948966 is pi/2. Rotating by pi/2 minus the latitude moves the hour-angle and
        // declination vector into the frame whose latitude is read as the altitude.
        val rotation = Rotation.fromAngle(1.5707963267948966 - radianLatitude)
        val transform2 = UnitVector.rotate(rotation, transform)
        transform2.computeLatitude()
        val altitudeRadians =
            transform2.latitude
        val declination = ephemerisValues.declination
        val sinHour = Math.sin(hourAngle)
        val tanLatitude = Math.tan(radianLatitude)
        val cosTerm = Math.cos(declination) * tanLatitude
        val sinDeclination = Math.sin(declination)
        // The result of this angle is discarded
        Math.atan2(sinHour, cosTerm - Math.cos(hourAngle) * sinDeclination)
        // Colatitude in degrees, e.g. latitude 40 gives 50.
        val colatitude = (90.0f - latitudeDegrees).toDouble()
        val declinationDegrees = ephemerisValues.declination * 57.29577951308232
        // Scales the altitude so that the larger of abs(declination - colatitude) and
        // abs(declination + colatitude) maps to moonHighY. For example, colatitude 50 and
        // declination 10 give max(40, 60) = 60, so a 30 degree altitude lands at half of
        // moonHighY.
        val f = moonHighY / Math.max(
            Math.abs((declinationDegrees - colatitude).toFloat()),
            Math.abs((declinationDegrees + colatitude).toFloat())
        )
        // 57.29577951308232 is 180/pi, so the altitude is scaled in degrees.
        moonTransform.setY((altitudeRadians * 57.29577951308232).toFloat() * f)
        if (starTransforms.isNotEmpty()) {
            repositionHiddenStars()
        }
        // Rebuild triggers: the size setting differs from the sprite width, the sprite is older
        // than 120000 ms, the clock reads earlier than the build time, there is no night state yet
        // (-1), the night state flipped, or the phase mode, hemisphere or glow setting changed
        // since the last rebuild.
        if (moonSprite == null || AppUtils.moonSize != moonSprite!!.width.toInt()
            || System.currentTimeMillis() - moonBuiltMs > 120000L
            || System.currentTimeMillis() - moonBuiltMs < 0L
            || lastNightState == -1
            || lastNightState >= 0 && (lastNightState == 1) != isNightAngle(moonPhaseAngle)
            || lastMoonPhase != AppUtils.moonPhase
            || lastSouthernHemisphere != AppUtils.southernHemisphere
            || lastMoonGlow != AppUtils.moonGlow
        ) {
            // Location, scene state, theme and phase mode are read once for the rebuild; the glow
            // and size settings are read again further down.
            val recreateLatitude = AppUtils.latitude
            val recreateLongitude = AppUtils.longitude
            val sceneSettings = this.state
            val themeMode = AppUtils.themeMode
            val moonPhase = AppUtils.moonPhase
            val moonValues = EphemerisValues()
            val sunValues = EphemerisValues()
            val calendarFields2 = CalendarFields(Calendar.getInstance())
            val julianConverter2 = JulianConverter()
            julianConverter2.computeFromDate(calendarFields2)
            // Only the fraction of this result is used, and only in mode 3.
            val phase =
                Astronomy.computePhase(julianConverter2.centuriesJ2000)
            var phaseAngle: Double
            // Mode 3 follows the real moon: the phase fraction times 2*pi gives the angle, e.g.
            // 0.25 gives pi/2. Modes 1 and 2 use fixed angles; 0 and any other mode keep
            // 0.5969026041820606.
            if (moonPhase == 3) {
                phaseAngle =
                    phase.fraction * 2.0 * Math.PI
            } else {
                phaseAngle = 0.5969026041820606
                if (moonPhase != 0) {
                    if (moonPhase == 1) {
                        phaseAngle = 1.5707963267948966
                    } else if (moonPhase == 2) {
                        phaseAngle = Math.PI
                    }
                }
            }
            // Moon image depends on how far the phase is from new moon
            val imageSize = if (!(phaseAngle <= 0.6283185400806344)
                && !(phaseAngle >= 5.654866626658817)
            ) {
                400
            } else {
                401
            }
            val resources = context!!.resources
            // The renderer serves one bitmap; its source image and pixel arrays are cleared right
            // after rendering.
            val renderer = MoonBitmapRenderer(
                resources,
                imageSize
            )
            // Same moon computation as above, repeated for the instant captured by this rebuild.
            Astronomy.computeMoonPosition(
                julianConverter2.centuriesJ2000,
                moonValues
            )
            val julianDay2 = julianConverter2.julianDay
            val observerLatitude = recreateLatitude * 0.017453292519943295
            val tempHourAngle = SiderealTime.hourAngle(
                recreateLongitude * 0.017453292519943295,
                julianDay2,
                moonValues.rightAscension
            )
            val tempCoordinates = Coordinates(
                tempHourAngle,
                moonValues.declination
            )
            val tempTransform = UnitVector(tempCoordinates)
            val tempRotation = Rotation.fromAngle(1.5707963267948966 - observerLatitude)
            val tempTransform2 = UnitVector.rotate(
                tempRotation,
                tempTransform
            )
            tempTransform2.computeLatitude()
            val moonAltitude = tempTransform2.latitude
            val moonDeclination = moonValues.declination
            val sinMoonHourAngle = Math.sin(tempHourAngle)
            val tanObserverLatitude = Math.tan(observerLatitude)
            val cosDeclinationTanLatitude = Math.cos(moonDeclination) * tanObserverLatitude
            val sinMoonDeclination = Math.sin(moonDeclination)
            // Azimuth in degrees from atan2 of the hour-angle terms; it is passed to the renderer
            // only in mode 3.
            val azimuthDegrees = Math.atan2(
                sinMoonHourAngle,
                cosDeclinationTanLatitude - Math.cos(tempHourAngle) * sinMoonDeclination
            ) * 57.29577951308232
            val altitudeDegrees = moonAltitude * 57.29577951308232
            // Sun coordinates for the same instant, paired with the moon's in the angle below.
            SunPosition.computeEphemeris(
                julianConverter2.centuriesJ2000,
                sunValues
            )
            val cosSunDeclination = Math.cos(sunValues.declination)
            val dotProduct = Math.sin(sunValues.rightAscension - moonValues.rightAscension) * cosSunDeclination
            val cosLat = Math.cos(moonValues.declination)
            val dotProduct2 = Math.sin(sunValues.declination) * cosLat
            val sinLat = Math.sin(moonValues.declination)
            val dotProduct3 = Math.cos(sunValues.declination) * sinLat
            // The result is passed as the limb argument only in mode 3.
            var limbAngle = Math.atan2(
                dotProduct,
                dotProduct2 - Math.cos(sunValues.rightAscension - moonValues.rightAscension) * dotProduct3
            ) * 57.29577951308232
            // Normalises the angle to [0, 360), e.g. -30 becomes 330 and 400 becomes 40.
            while (limbAngle < 0.0) {
                limbAngle += 360.0
            }
            while (limbAngle >= 360.0) {
                limbAngle -= 360.0
            }
            val centuries = julianConverter2.centuriesJ2000
            val centuriesSquared = centuries * centuries
            val centuriesCubed = centuriesSquared * centuries
            // A cubic in Julian centuries, in radians; at centuries 0 it equals 0.409092804222.
            val obliquity =
                8.78967e-09 * centuriesCubed + (0.409092804222 - 0.000226965525 * centuries - 2.86e-09 * centuriesSquared)
            // A quartic in centuries, in radians, left unwrapped; at centuries 0 it equals
            // 2.1824390725.
            val ascendingNode =
                centuriesCubed * 3.7337958e-08 + (centuriesSquared * 3.622256e-05 + (2.1824390725 - centuries * 33.7570464271)) - centuriesSquared * centuriesSquared * 2.879321e-10
            val temporarySin = -Math.sin(moonValues.eclipticLongitude - ascendingNode)
            val timeFactor = Math.cos(moonValues.eclipticLatitude) * temporarySin
            val timeFactor2 = Math.sin(0.0269203) * timeFactor
            val sinEclipticLatitude = Math.sin(moonValues.eclipticLatitude)
            // The asin result is in radians despite the name, within [-pi/2, pi/2].
            val moonSphereDegree = Math.asin(timeFactor2 - Math.cos(0.0269203) * sinEclipticLatitude)
            val sinInclination = Math.sin(0.0269203)
            val dotProduct4 = Math.sin(ascendingNode) * sinInclination
            val sinInclination2 = Math.sin(0.0269203)
            val dotProduct5 = Math.cos(ascendingNode) * sinInclination2
            val dotProduct6 = Math.cos(obliquity) * dotProduct5
            val cosInclination = Math.cos(0.0269203)
            val dotProduct7 = dotProduct6 - Math.sin(obliquity) * cosInclination
            // atan2 and sqrt give the angle and length of (dotProduct7, dotProduct4). So
            // cos(rightAscension - absMonthDegree) * absMonthTwo below equals dotProduct7 *
            // cos(rightAscension) + dotProduct4 * sin(rightAscension).
            val absMonthDegree = Math.atan2(dotProduct4, dotProduct7)
            val absMonthTwo = Math.sqrt(dotProduct7 * dotProduct7 + dotProduct4 * dotProduct4)
            // Tilt in degrees; it is truncated to Int and used only in mode 3.
            val tiltDegrees = Math.asin(
                Math.cos(moonValues.rightAscension - absMonthDegree) * absMonthTwo / Math.cos(moonSphereDegree)
            ) * 57.29577951308232
            val moonElevation = altitudeDegrees.toFloat()
            // state must be non-null here, or the !! throws.
            val sunAltitude = sceneSettings!!.sunAltitude
            val timeName = sceneSettings.sceneName
            var calcBright = 150
            var calcAlpha: Int
            // Alpha fades linearly with moon altitude: 150 at or below 0 degrees, 0 from 30 up;
            // e.g. 15 degrees gives 75.
            if (!(moonElevation >= 30.0f)) {
                if (moonElevation <= 0.0f) {
                    calcAlpha = 150
                } else {
                    calcAlpha = (150.0f - 150.0f / 30.0f * moonElevation).toInt()
                }
                if (calcAlpha > 150) {
                    calcAlpha = 150
                }
                if (calcAlpha < 0) {
                    calcAlpha = 0
                }
            } else {
                calcAlpha = 0
            }
            if (calcAlpha > 0) {
                // In theme 2, the sun altitude caps the alpha: no cap above -5, zero at or below -7,
                // linear between; e.g. -6 gives 75. The smaller of the two wins.
                if (themeMode == 2) {
                    if (!(sunAltitude <= -7.0f)) {
                        val calcModifyAlpha: Int
                        if (sunAltitude > -5.0f) {
                            calcModifyAlpha = 150
                        } else {
                            calcModifyAlpha = (150.0f - 150.0f / 2.0f * (-5.0f - sunAltitude)).toInt()
                        }
                        if (calcModifyAlpha <= 150) {
                            calcBright = calcModifyAlpha
                        }
                        if (calcBright < 0) {
                            calcBright = 0
                        }
                    } else {
                        calcBright = 0
                    }
                    // For example, a moon at 15 degrees (alpha 75) with the sun at -5.5 (cap 112)
                    // gives 75.
                    if (calcAlpha <= calcBright) {
                        calcBright = calcAlpha
                    }
                } else if (timeName == "twilight" || timeName == "sunset6") {
                    calcBright = 0
                } else {
                    calcBright = calcAlpha
                }
            } else {
                calcBright = calcAlpha
            }
            // Warm light only in dark scenes with the moon below 6 degrees.
            val warmMoonLight =
                sceneSettings.sunAltitude < -6.0f && moonElevation < 6.0f
            var bitmap: Bitmap?
            if (moonPhase == 3) {
                bitmap = renderer.renderMoonPhase(
                    phaseAngle,
                    tiltDegrees.toInt(),
                    limbAngle.toInt(),
                    azimuthDegrees.toInt(),
                    warmMoonLight,
                    if (isNightAngle(phaseAngle)) 3 else 2,
                    calcBright
                )
            } else {
                val offsetFactor: Int
                // In the fixed modes phaseAngle is 0.5969026041820606, pi/2 or pi, giving offsets
                // 20, 0 and 0. The southern hemisphere passes 180 minus the offset, e.g. 160 for
                // 20.
                if (phaseAngle < 1.5707963267948966) {
                    offsetFactor = 20
                } else if (phaseAngle <= Math.PI || phaseAngle <= 4.71238898038469) {
                    offsetFactor = 0
                } else {
                    offsetFactor = -20
                }

                // The fixed modes pass a tilt of 0 and a limb of 90 in place of the computed
                // angles.
                bitmap = renderer.renderMoonPhase(
                    phaseAngle,
                    0,
                    90,
                    if (AppUtils.southernHemisphere) 180 - offsetFactor else offsetFactor,
                    warmMoonLight,
                    if (isNightAngle(phaseAngle)) 3 else 2,
                    calcBright
                )
            }

            // Only the renderer's source image and pixel arrays are released here; the returned
            // bitmap is still used below.
            val sourceBitmap = renderer.sourceBitmap
            sourceBitmap?.recycle()
            renderer.sourcePixels = null
            renderer.outputPixels = null
            if (AppUtils.moonGlow) {
                // When the border call yields a new bitmap, the unbordered one is recycled; if it
                // returns the same object, nothing is freed.
                val glowBitmap = MoonBitmapRenderer.addGlowBorder(bitmap)
                if (glowBitmap !== bitmap) {
                    bitmap!!.recycle()
                    bitmap = glowBitmap
                }
            }
            if (bitmap != null) {
                val oldSprite = moonSprite
                // At the same size the sprite is reused with a new texture after releasing the old
                // one; otherwise the old sprite is released and a new one built at the new size.
                if (oldSprite != null && AppUtils.moonSize == oldSprite.width.toInt()) {
                    oldSprite.release()
                    // The sprite keeps its size, since it already matches moonSize; only the
                    // texture is replaced.
                    moonSprite!!.textureId = TaggedAdapter.loadTexture(
                        bitmap,
                        true
                    )
                } else {
                    oldSprite?.release()
                    oldSprite?.animation?.release()
                    val moonSize = AppUtils.moonSize.toFloat()
                    // The new layer is square with moonSize on each side, which is the width the
                    // rebuild test compares against.
                    moonSprite = SkyLayer(
                        textureLoader, bitmap,
                        moonSize,
                        moonSize
                    )
                }
            } else {
                // Without a bitmap the sprite and its quad are released and cleared, so the next
                // frame rebuilds.
                val sprite = moonSprite
                if (sprite != null) {
                    sprite.animation.release()
                    moonSprite!!.release()
                    moonSprite = null
                }
            }
            // Stamps for the rebuild test. lastNightState is not set here but at the end of every
            // frame.
            moonBuiltMs = System.currentTimeMillis()
            lastMoonPhase = AppUtils.moonPhase
            lastSouthernHemisphere = AppUtils.southernHemisphere
            lastMoonGlow = AppUtils.moonGlow
        }
        val moon = moonSprite
        moon?.draw(camera)

        // Set after the rebuild test on every frame, so the test always compares against the
        // previous frame's night state.
        lastNightState = if (isNightAngle(moonPhaseAngle)) {
            1
        } else {
            0
        }
        lastSkyName = state!!.sceneName
    }

    /**
     * Renders in a fixed order each frame: the reflection framebuffer, the refraction framebuffer,
     * then the default framebuffer. The water is drawn only after both offscreen targets are
     * filled.
     */
    override fun onDrawFrame() {
        // Runs first, so any throttling wait falls inside the frame time measured at the end.
        limitFrameRate()
        var boundFramebufferId = framebuffers!!.reflectionFramebuffer[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, boundFramebufferId)
        GLES20.glViewport(0, 0, 512, 512)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        if (skySprite != null) {
            // The sky is drawn before the camera's y is negated, so it uses the unmirrored camera.
            skySprite!!.draw(skyTransform, this.cameraPosition, this.upVector)
        }
        // Mirror the camera for the reflection pass
        val elements = cameraPosition.elements
        // Negating the y element mirrors the camera across y = 0. It must be undone before the
        // later passes, because every pass shares this camera.
        elements[1] = -elements[1]
        if (lighthouseSprite != null) {
            lighthouseSprite!!.draw(lighthouseTransform, this.cameraPosition, this.upVector)
        }
        // The moon is drawn only when the recorded phase mode is below 4; drawScene stores that
        // mode after each rebuild.
        if (lastMoonPhase < 4) {
            renderMoon(this.cameraPosition, this.upVector)
        }
        val showDolphins = AppUtils.showDolphins
        val dolphins = dolphinSprites
        val dolphinStates = dolphinTransforms
        if (showDolphins && !dolphinStates.isEmpty() && !dolphins.isEmpty()) {
            // Indexes both lists with one index, so dolphinSprites must be at least as long as
            // dolphinTransforms.
            for (i in dolphinStates.indices) {
                val transform = dolphinStates.get(i)
                val baseAngle = dolphinStates.get(i).baseAngle
                // timeScale holds the previous frame's seconds, so a 0.02 s frame adds 3 to
                // the base angle.
                transform.rotate(timeScale * 150.0f + baseAngle)
                // The heading trails the base angle by 90 degrees. updateTransform must run after
                // both changes so that the draw sees them.
                dolphinStates.get(i).heading =
                    dolphinStates.get(i).baseAngle - 90.0f
                dolphinStates.get(i).updateTransform()
                dolphins[i].draw(
                    dolphinStates[i],
                    cameraPosition, upVector
                )
            }
        }
        val restoredElements = cameraPosition.elements
        // The second negation returns y to its original value for the remaining passes.
        restoredElements[1] = -restoredElements[1]
        boundFramebufferId = framebuffers!!.refractionFramebuffer[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, boundFramebufferId)
        GLES20.glViewport(0, 0, 512, 512)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        if (lastMoonPhase < 4) {
            // The refraction pass holds only the moon, drawn with downVector instead of upVector.
            renderMoon(this.cameraPosition, this.downVector)
        }
        framebuffers!!.bindDefaultFramebuffer()
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        if (skySprite != null) {
            // A fixed four-element array takes the place of the up vector for the sky in the main
            // pass.
            val below: FloatArray =
                floatArrayOf(0.0f, -1.0f, 0.0f, 10000.0f)
            skySprite!!.draw(skyTransform, this.cameraPosition, below)
        }
        // Drawn after both offscreen passes and before the stars, moon and sprites layered over
        // it.
        waterRenderer!!.render(waterScene, this.cameraPosition)
        if (AppUtils.showRandomStaticStars && !starTransforms.isEmpty() && !starSprites.isEmpty()) {
            renderStars()
        }
        if (lastMoonPhase < 4) {
            renderMoon(this.cameraPosition, this.upVector)
        }
        flareSprite.draw(flareTransform, cameraPosition, upVector)
        // The lighthouse is drawn before the ship when lighthouseFar is set and after it otherwise,
        // so this order decides which overlaps.
        if (AppUtils.lighthouseFar && lighthouseSprite != null) {
            lighthouseSprite!!.draw(lighthouseTransform, this.cameraPosition, upVector)
        }
        if (AppUtils.showShip) {
            val ship = shipSprite
            if (ship != null) {
                ship.draw(shipTransform, cameraPosition, upVector)
                val shipState = shipSprite!!.animation
                // The limit is viewEdgeAngle times -3, converted to degrees; e.g. viewEdgeAngle -0.1 gives
                // about 17.2.
                if (shipState.rotation.toDouble() > ((((viewEdgeAngle * -3.0f) * 180.0f) / Math.PI))) {
                    // Once the ship passes the limit, computeShipAngle supplies the restart angle
                    // for the current viewEdgeAngle.
                    shipState.rotation = computeShipAngle(viewEdgeAngle)
                }
            }
        }
        if (!AppUtils.lighthouseFar && lighthouseSprite != null) {
            lighthouseSprite!!.draw(lighthouseTransform, this.cameraPosition, upVector)
        }
        if (!AppUtils.lighthouseFar) {
            if (lighthouseSprite != null && nearStrobeAnimation != null) {
                nearStrobeAnimation!!.draw(nearStrobeTransform, cameraPosition, upVector)
            }
        } else if (lighthouseSprite != null && farStrobeAnimation != null) {
            farStrobeAnimation!!.draw(farStrobeTransform, cameraPosition, upVector)
        }
        if (AppUtils.showDolphins && !dolphinStates.isEmpty() && !dolphins.isEmpty()) {
            // Indexes both lists with one index, so dolphinTransforms must be at least as long as
            // dolphinSprites.
            for (i in dolphins.indices) {
                dolphins[i].draw(
                    dolphinStates[i],
                    cameraPosition, upVector
                )
                // Once past the limit, restart from a slightly random angle
                if (dolphins[i].animation.rotation > viewEdgeAngle * -3.0f * 180.0f / Math.PI) {
                    // For example, viewEdgeAngle -0.1 gives about -5.7 degrees minus up to 45, so
                    // the restart falls between about -50.7 and -5.7.
                    dolphins[i].animation.rotation =
                        (viewEdgeAngle * 180.0f / Math.PI).toFloat() - (Math.random() * 45.0).toFloat()
                }
            }
        }
        // Birds update only when the setting is on and both bird lists are non-empty.
        if (AppUtils.showBirds && !birdTransforms.isEmpty() && !birdSprites.isEmpty()) {
            updateBirds()
        }
        if (AppUtils.showBirds && !shootingStarTransforms.isEmpty() && !shootingStarSprites.isEmpty()) {
            updateShootingStars()
        }
        // timeScale holds the seconds since the previous frame, read by the dolphin motion next frame; e.g. 16
        // ms gives 0.016.
        timeScale = ((System.currentTimeMillis() - initTimeMs) / 1000.0f)
        // Resetting right after reading makes the next frame measure only its own duration;
        // swapping the two lines would leave timeScale near zero.
        initTimeMs = System.currentTimeMillis()
    }
}
