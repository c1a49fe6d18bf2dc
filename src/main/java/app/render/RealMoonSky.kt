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
import geometry.Transform
import solar.SunPosition
import rotation.Rotation
import sidereal.SiderealTime
import sprite.SkyLayer
import adapter.TaggedAdapter
import java.util.Calendar

class RealMoonSky : SkyRenderer() {

    /**
     * Positions the sun probe from the current time and location every frame, and rebuilds the
     * moon sprite only when its inputs change or it has aged.
     */
    override fun drawScene(viewportWidth: Int, viewportHeight: Int, projectionMatrix: Matrix4) {
        super.drawScene(viewportWidth, viewportHeight, projectionMatrix)
        wasSkyEnabled = false
        timeOfDay = getRotationAngle()
        if (AppUtils.moonGlow) {
            probeTransform.size = 0.36f
        }
        else {
            probeTransform.size = 0.2f
        }
        probeTransform.speed = 0.0f
        // The same -59.8 depth feeds both the screen height and the probe, so the two refer to
        // one point.
        cloudSpeed = getScreenY(viewportWidth, viewportHeight, 0, -59.8f)
        sunWobble = 0.0f
        probeTransform.setZ(-59.8f)
        probeTransform.heading = 0.0f
        val latitudeDegrees = AppUtils.latitude
        val longitudeDegrees = AppUtils.longitude
        val ephemerisValues = EphemerisValues()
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
        // 0.017453292519943295 is pi/180, so degrees become radians; e.g. 45 degrees gives about
        // 0.785.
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
        val transform = Transform(first)
        // Rotating by pi/2 minus latitude gives pi/2 at the equator and zero at a pole.
        val rotation = Rotation.fromAngle(1.5707963267948966 - radianLatitude)
        val transform2 = Transform.combine(rotation, transform)
        transform2.normalize()
        val radianAngle =
            transform2.value
        val declination = ephemerisValues.declination
        val sinHour = Math.sin(hourAngle)
        val tanLatitude = Math.tan(radianLatitude)
        val cosTerm = Math.cos(declination) * tanLatitude
        val sinDeclination = Math.sin(declination)
        // The result of this angle is discarded
        Math.atan2(sinHour, cosTerm - Math.cos(hourAngle) * sinDeclination)
        // Colatitude in degrees; e.g. latitude 40 gives 50.
        val colatitude = (90.0f - latitudeDegrees).toDouble()
        val declinationDegrees = ephemerisValues.declination * 57.29577951308232
        // Divides by the larger of |dec - colat| and |dec + colat|; e.g. dec 20 and colat 50 give
        // a divisor of 70.
        val f = cloudSpeed / Math.max(
            Math.abs((declinationDegrees - colatitude).toFloat()),
            Math.abs((declinationDegrees + colatitude).toFloat())
        )
        // 57.29577951308232 is 180/pi, turning the radian angle back into degrees before scaling.
        probeTransform.setY((radianAngle * 57.29577951308232).toFloat() * f)
        if (starTransforms.isNotEmpty()) {
            repositionHiddenStars()
        }
        // Rebuild when there is no sprite, the size changed, the bitmap is over two minutes old,
        // the clock went backwards, the night state flipped, or the phase, hemisphere or glow
        // setting changed.
        if (cloudSprite == null || AppUtils.moonSize != cloudSprite!!.width.toInt()
            || System.currentTimeMillis() - startTimeMs > 120000L
            || System.currentTimeMillis() - startTimeMs < 0L
            || lastState == -1
            || lastState >= 0 && (lastState == 1) != isNightAngle(timeOfDay.toDouble())
            || timeMode != AppUtils.moonPhase
            || initialized != AppUtils.southernHemisphere
            || lastUseFlag != AppUtils.moonGlow
        ) {
            val recreateLatitude = AppUtils.latitude
            val recreateLongitude = AppUtils.longitude
            val sceneSettings = this.state
            val themeMode = AppUtils.themeMode
            val moonPhase = AppUtils.moonPhase
            val ephemerisValues2 = EphemerisValues()
            val moEphemerisValues = EphemerisValues()
            val calendarFields2 = CalendarFields(Calendar.getInstance())
            val julianConverter2 = JulianConverter()
            julianConverter2.computeFromDate(calendarFields2)
            val computeOffset =
                Astronomy.computeOffset(julianConverter2.centuriesJ2000)
            var radianAngleM: Double
            // Mode 3 follows the real moon: the offset fraction times 2*pi gives the angle, e.g.
            // 0.25 gives pi/2. Modes 1 and 2 use fixed angles; 0 and any other mode keep
            // 0.5969026041820606.
            if (moonPhase == 3) {
                radianAngleM =
                    computeOffset.offset * 2.0 * Math.PI
            } else {
                radianAngleM = 0.5969026041820606
                if (moonPhase != 0) {
                    if (moonPhase == 1) {
                        radianAngleM = 1.5707963267948966
                    } else if (moonPhase == 2) {
                        radianAngleM = Math.PI
                    }
                }
            }
            // Moon image depends on how far the phase is from new moon
            val resId = if (!(radianAngleM <= 0.6283185400806344)
                && !(radianAngleM >= 5.654866626658817)
            ) {
                400
            } else {
                401
            }
            // A rebuild needs the context; !! throws if it is null.
            val resources = context!!.resources
            val renderer = MoonBitmapRenderer(
                resources,
                resId
            )
            // Same moon computation as above, repeated for the instant captured by this rebuild.
            Astronomy.computeMoonPosition(
                julianConverter2.centuriesJ2000,
                ephemerisValues2
            )
            val julianDay2 = julianConverter2.julianDay
            val tempRadianLat = recreateLatitude * 0.017453292519943295
            val tempHourAngle = SiderealTime.hourAngle(
                recreateLongitude * 0.017453292519943295,
                julianDay2,
                ephemerisValues2.rightAscension
            )
            val tempCoordinates = Coordinates(
                tempHourAngle,
                ephemerisValues2.declination
            )
            val tempTransform = Transform(tempCoordinates)
            val tempRotation = Rotation.fromAngle(1.5707963267948966 - tempRadianLat)
            val tempTransform2 = Transform.combine(
                tempRotation,
                tempTransform
            )
            tempTransform2.normalize()
            val tempMonthDegree = tempTransform2.value
            val tempDoubleOne = ephemerisValues2.declination
            val tempDoubleTwo = Math.sin(tempHourAngle)
            val tempDoubleThree = Math.tan(tempRadianLat)
            val tempDoubleSeven = Math.cos(tempDoubleOne) * tempDoubleThree
            val tempDoubleFive = Math.sin(tempDoubleOne)
            // atan2 keeps the full -180..180 degree range that atan alone would halve.
            val azimuthDegrees = Math.atan2(
                tempDoubleTwo,
                tempDoubleSeven - Math.cos(tempHourAngle) * tempDoubleFive
            ) * 57.29577951308232
            val altitudeDegrees = tempMonthDegree * 57.29577951308232
            // Sun coordinates for the same instant, paired with the moon's in the angle below.
            SunPosition.computeEphemeris(
                julianConverter2.centuriesJ2000,
                moEphemerisValues
            )
            val cosHour = Math.cos(moEphemerisValues.declination)
            val dotProduct = Math.sin(moEphemerisValues.rightAscension - ephemerisValues2.rightAscension) * cosHour
            val cosLat = Math.cos(ephemerisValues2.declination)
            val dotProduct2 = Math.sin(moEphemerisValues.declination) * cosLat
            val sinLat = Math.sin(ephemerisValues2.declination)
            val dotProduct3 = Math.cos(moEphemerisValues.declination) * sinLat
            var limbAngle = Math.atan2(
                dotProduct,
                dotProduct2 - Math.cos(moEphemerisValues.rightAscension - ephemerisValues2.rightAscension) * dotProduct3
            ) * 57.29577951308232
            // Wrap into [0, 360); e.g. -30 becomes 330 and 370 becomes 10.
            while (limbAngle < 0.0) {
                limbAngle += 360.0
            }
            while (limbAngle >= 360.0) {
                limbAngle -= 360.0
            }
            val centuriesSince2002 = julianConverter2.centuriesJ2000
            val twiSqrt = centuriesSince2002 * centuriesSince2002
            val threeStrokeSqrt = twiSqrt * centuriesSince2002
            // Cubic in centuries; at zero it is 0.409092804222 rad, about 23.44 degrees.
            val obliquity =
                8.78967e-09 * threeStrokeSqrt + (0.409092804222 - 0.000226965525 * centuriesSince2002 - 2.86e-09 * twiSqrt)
            // Quartic in centuries and never wrapped; at zero it is 2.1824390725 rad and falls
            // about 33.757 per century.
            val temporaryDegree =
                threeStrokeSqrt * 3.7337958e-08 + (twiSqrt * 3.622256e-05 + (2.1824390725 - centuriesSince2002 * 33.7570464271)) - twiSqrt * twiSqrt * 2.879321e-10
            val temporarySin = -Math.sin(ephemerisValues2.eclipticLongitude - temporaryDegree)
            val timeFactor = Math.cos(ephemerisValues2.eclipticLatitude) * temporarySin
            val timeFactor2 = Math.sin(0.0269203) * timeFactor
            val sinEclipticLatitude = Math.sin(ephemerisValues2.eclipticLatitude)
            val moonSphereDegree = Math.asin(timeFactor2 - Math.cos(0.0269203) * sinEclipticLatitude)
            val sinInclination = Math.sin(0.0269203)
            val dotProduct4 = Math.sin(temporaryDegree) * sinInclination
            val sinInclination2 = Math.sin(0.0269203)
            val dotProduct5 = Math.cos(temporaryDegree) * sinInclination2
            val dotProduct6 = Math.cos(obliquity) * dotProduct5
            val cosInclination = Math.cos(0.0269203)
            val dotProduct7 = dotProduct6 - Math.sin(obliquity) * cosInclination
            val absMonthDegree = Math.atan2(dotProduct4, dotProduct7)
            val absMonthTwo = Math.sqrt(dotProduct7 * dotProduct7 + dotProduct4 * dotProduct4)
            // asin is NaN outside [-1, 1], and toInt() later turns NaN into 0.
            val tiltDegrees = Math.asin(
                Math.cos(ephemerisValues2.rightAscension - absMonthDegree) * absMonthTwo / Math.cos(moonSphereDegree)
            ) * 57.29577951308232
            val solarElevation = altitudeDegrees.toFloat()
            val brightFactor = sceneSettings!!.brightness
            val timeName = sceneSettings.sceneName
            var calcBright = 150
            var calcAlpha: Int
            // Alpha fades linearly with moon altitude: 150 at or below 0 degrees, 0 from 30 up;
            // e.g. 15 degrees gives 75.
            if (!(solarElevation >= 30.0f)) {
                if (solarElevation <= 0.0f) {
                    calcAlpha = 150
                } else {
                    calcAlpha = (150.0f - 150.0f / 30.0f * solarElevation).toInt()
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
                // In theme 2, brightness caps the alpha: no cap above -5, zero at or below -7,
                // linear between; e.g. -6 gives 75. The smaller of the two wins.
                if (themeMode == 2) {
                    if (!(brightFactor <= -7.0f)) {
                        val calcModifyAlpha: Int
                        if (brightFactor > -5.0f) {
                            calcModifyAlpha = 150
                        } else {
                            calcModifyAlpha = (150.0f - 150.0f / 2.0f * (-5.0f - brightFactor)).toInt()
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
                    if (calcAlpha <= calcBright) {
                        calcBright = calcAlpha
                    }
                } else if (timeName == "twilight" || timeName == "sunset6") {
                    // These scene names get no alpha outside theme 2.
                    calcBright = 0
                } else {
                    calcBright = calcAlpha
                }
            } else {
                calcBright = calcAlpha
            }
            // Glow only in dark scenes with the moon below 6 degrees.
            val glowEnabled =
                sceneSettings.brightness < -6.0f && solarElevation < 6.0f
            var bitmap: Bitmap?
            if (moonPhase == 3) {
                // Fractional tilt, limb and azimuth degrees are truncated by toInt().
                bitmap = renderer.renderMoonPhase(
                    radianAngleM,
                    tiltDegrees.toInt(),
                    limbAngle.toInt(),
                    azimuthDegrees.toInt(),
                    glowEnabled,
                    if (isNightAngle(radianAngleM)) 3 else 2,
                    calcBright
                )
            } else {
                val offsetFactor: Int
                // Shift is 20 below pi/2, 0 up to 3*pi/2 and -20 beyond; the southern hemisphere
                // uses 180 minus it. The fixed angles give 20, 0 and 0.
                if (radianAngleM < 1.5707963267948966) {
                    offsetFactor = 20
                } else if (radianAngleM <= Math.PI || radianAngleM <= 4.71238898038469) {
                    offsetFactor = 0
                } else {
                    offsetFactor = -20
                }

                bitmap = renderer.renderMoonPhase(
                    radianAngleM,
                    0,
                    90,
                    if (AppUtils.southernHemisphere) 180 - offsetFactor else offsetFactor,
                    glowEnabled,
                    if (isNightAngle(radianAngleM)) 3 else 2,
                    calcBright
                )
            }

            // The output bitmap is finished, so the renderer's source bitmap and pixel buffers are
            // released before the next build.
            val sourceBitmap = renderer.sourceBitmap
            sourceBitmap?.recycle()
            renderer.sourcePixels = null
            renderer.outputPixels = null
            if (AppUtils.moonGlow) {
                val glowBitmap = MoonBitmapRenderer.addGlowBorder(bitmap)
                // addGlowBorder may return its input; only a replaced bitmap is recycled, never
                // the one kept.
                if (glowBitmap !== bitmap) {
                    bitmap!!.recycle()
                    bitmap = glowBitmap
                }
            }
            if (bitmap != null) {
                val moonSprite = cloudSprite
                // At the same size the sprite is reused with a new texture after releasing the old
                // one; otherwise the old sprite is released and a new one built at the new size.
                if (moonSprite != null && AppUtils.moonSize == moonSprite.width.toInt()) {
                    moonSprite.release()
                    cloudSprite!!.textureId = TaggedAdapter.loadTexture(
                        bitmap,
                        true
                    )
                } else {
                    moonSprite?.release()
                    moonSprite?.animation?.release()
                    val moonSize = AppUtils.moonSize.toFloat()
                    cloudSprite = SkyLayer(
                        textureLoader, bitmap,
                        moonSize,
                        moonSize
                    )
                }
            } else {
                // Without a bitmap the sprite and its camera are released and cleared, so the next
                // frame rebuilds.
                val sprite = cloudSprite
                if (sprite != null) {
                    sprite.animation.release()
                    cloudSprite!!.release()
                    cloudSprite = null
                }
            }
            // Record the inputs of this build for the change checks above.
            startTimeMs = System.currentTimeMillis()
            timeMode = AppUtils.moonPhase
            initialized = AppUtils.southernHemisphere
            lastUseFlag = AppUtils.moonGlow
        }
        val spriteGlow = cloudSprite
        spriteGlow?.draw(camera)

        // Set after the rebuild check, so the next frame compares against this frame's night
        // state.
        lastState = if (isNightAngle(timeOfDay.toDouble())) {
            1
        } else {
            0
        }
        lastSkyName = state!!.sceneName
    }

    /**
     * Draws two 512x512 offscreen passes, the first with the camera mirrored, then the on-screen
     * scene.
     */
    override fun onDrawFrame() {
        limitFrameRate()
        var boundFramebufferId = framebuffers!!.reflectionFramebuffer[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, boundFramebufferId)
        GLES20.glViewport(0, 0, 512, 512)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        if (glowSprite != null) {
            glowSprite!!.draw(sunTransform, this.cameraPosition, this.upVector)
        }
        // Mirror the camera for the reflection pass
        val elements = cameraPosition.elements
        elements[1] = -elements[1]
        if (sunDiskSprite != null) {
            sunDiskSprite!!.draw(sunDiskTransform, this.cameraPosition, this.upVector)
        }
        if (timeMode < 4) {
            renderCloudSprite(this.cameraPosition, this.upVector)
        }
        val showClouds = AppUtils.showDolphins
        val linearClouds = cloudSprites
        val tintClouds = cloudTransforms
        if (showClouds && !tintClouds.isEmpty() && !linearClouds.isEmpty()) {
            // Indexes both lists with one index, so cloudSprites must be at least as long as
            // cloudTransforms.
            for (i in tintClouds.indices) {
                val transform = tintClouds.get(i)
                val baseAngle = tintClouds.get(i).baseAngle
                // timeScale holds the previous frame's seconds, so a 0.02 s frame adds 3 to
                // the base angle.
                transform.rotate(timeScale * 150.0f + baseAngle)
                tintClouds.get(i).heading =
                    tintClouds.get(i).baseAngle - 90.0f
                tintClouds.get(i).updateTransform()
                linearClouds[i].draw(
                    tintClouds[i],
                    cameraPosition, upVector
                )
            }
        }
        // Undo the mirror; every later pass needs the camera upright.
        val restoredElements = cameraPosition.elements
        restoredElements[1] = -restoredElements[1]
        boundFramebufferId = framebuffers!!.refractionFramebuffer[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, boundFramebufferId)
        GLES20.glViewport(0, 0, 512, 512)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        if (timeMode < 4) {
            renderCloudSprite(this.cameraPosition, this.downVector)
        }
        framebuffers!!.bindDefaultFramebuffer()
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        if (glowSprite != null) {
            val below: FloatArray =
                floatArrayOf(0.0f, -1.0f, 0.0f, 10000.0f)
            glowSprite!!.draw(sunTransform, this.cameraPosition, below)
        }
        waterShader!!.render(sunPositionTracker, this.cameraPosition)
        if (AppUtils.showRandomStaticStars && !starTransforms.isEmpty() && !starSprites.isEmpty()) {
            renderStars()
        }
        if (timeMode < 4) {
            renderCloudSprite(this.cameraPosition, this.upVector)
        }
        flareSprite.draw(flareTransform, cameraPosition, upVector)
        // The sun disk is drawn before the ship when lighthouseFar is set and after it otherwise,
        // so this order decides which overlaps.
        if (AppUtils.lighthouseFar && sunDiskSprite != null) {
            sunDiskSprite!!.draw(sunDiskTransform, this.cameraPosition, upVector)
        }
        if (AppUtils.showShip) {
            val currentHorizon = horizonGlowSprite
            if (currentHorizon != null) {
                currentHorizon.draw(horizonTransform, cameraPosition, upVector)
                val horizonCamera = horizonGlowSprite!!.animation
                // The limit is sunAngle times -3, converted to degrees; e.g. sunAngle -0.1 gives
                // about 17.2.
                if (horizonCamera.rotation.toDouble() > ((((sunAngle * -3.0f) * 180.0f) / Math.PI))) {
                    horizonCamera.rotation = computeHorizonAngle(sunAngle)
                }
            }
        }
        if (!AppUtils.lighthouseFar && sunDiskSprite != null) {
            sunDiskSprite!!.draw(sunDiskTransform, this.cameraPosition, upVector)
        }
        if (!AppUtils.lighthouseFar) {
            if (sunDiskSprite != null && sunHaloAnimation != null) {
                sunHaloAnimation!!.draw(sunHaloTransform, cameraPosition, upVector)
            }
        } else if (sunDiskSprite != null && moonAnimation != null) {
            moonAnimation!!.draw(moonTransform, cameraPosition, upVector)
        }
        if (AppUtils.showDolphins && !tintClouds.isEmpty() && !linearClouds.isEmpty()) {
            // Indexes both lists with one index, so cloudTransforms must be at least as long as
            // cloudSprites.
            for (i in linearClouds.indices) {
                linearClouds[i].draw(
                    tintClouds[i],
                    cameraPosition, upVector
                )
                // Once past the limit, restart from a slightly random angle
                if (linearClouds[i].animation.rotation > sunAngle * -3.0f * 180.0f / Math.PI) {
                    linearClouds[i].animation.rotation =
                        (sunAngle * 180.0f / Math.PI).toFloat() - (Math.random() * 45.0).toFloat()
                }
            }
        }
        if (AppUtils.showBirds && !birdTransforms.isEmpty() && !birdSprites.isEmpty()) {
            updateBirds()
        }
        if (AppUtils.showBirds && !shootingStarTransforms.isEmpty() && !shootingStarSprites.isEmpty()) {
            updateShootingStars()
        }
        // timeScale holds the seconds since the previous frame, read by the cloud motion next frame; e.g. 16
        // ms gives 0.016.
        timeScale = ((System.currentTimeMillis() - initTimeMs) / 1000.0f)
        initTimeMs = System.currentTimeMillis()
    }
}
